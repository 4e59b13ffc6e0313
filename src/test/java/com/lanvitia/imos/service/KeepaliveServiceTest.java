package com.lanvitia.imos.service;

import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.airimos.util.MD5;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.db.DBService;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.stubs.NativeDeviceStandIn;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the local-device jobs rest on: the category probe, LoginTask's error codes, and KeepaliveService's
 * keepalive every 10 s with a new login after 8 failed keepalives.
 */
public class KeepaliveServiceTest extends AppTestCase
{
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void restoreServer()
    {
        // Tests change the device type and register native devices; NVR_Industry is the type that
        // probes as category 1 at the start of categoryProbeOutcomes.
        StandIns.video().setDeviceType("NVR_Industry");
        NativeDeviceStandIn.clear();
    }

    /** Rule: Version.html's DeviceType gives the category (NVR_Distribution 2, IPC 3, else 1); 404 gives 1; no answer 0. */
    @Test
    public void categoryProbeOutcomes()
    {
        assertEquals(1, probe(StandIns.VIDEO_ADDRESS));
        StandIns.video().setDeviceType("NVR_Distribution");
        assertEquals(2, probe(StandIns.VIDEO_ADDRESS));
        StandIns.video().setDeviceType("IPC");
        assertEquals(3, probe(StandIns.VIDEO_ADDRESS));
        // an HTTP server without Version.html (the update host)
        assertEquals(1, probe(StandIns.UPDATE_ADDRESS));
        // nothing listens there
        assertEquals(0, probe("127.0.0.9"));
    }

    /**
     * Rule: a failed login reports the server's code (unknown user, wrong password), 60001 when nothing answers;
     * a VMP server's native codes (60010 wrong password, 60000 no such device); success stores the session.
     */
    @Test
    public void loginErrorCodes()
    {
        int port = VideoServer.LOGIN_PORT;
        assertEquals(VideoServer.ERR_USER, login(1, device("127.0.0.1", port, "nobody", "admin123")));
        assertEquals(VideoServer.ERR_PASSWORD, login(1, device("127.0.0.1", port, "admin", "guess")));
        assertEquals(60001, login(1, device("127.0.0.9", port, "admin", "admin123")));
        AirimosDevice ok = device("127.0.0.1", port, "admin", "admin123");
        assertEquals(0, login(1, ok));
        assertTrue(DeviceUtil.isDeviceLogin(ok));

        // The VMP device is registered at port 8800 only; 8801 below finds no device and gives
        // 60000.
        NativeDeviceStandIn.addDevice("127.0.0.1", 8800, "vmpuser", MD5.md5("vmp-pass"), VideoServer.MEDIA_PORT);
        assertEquals(60010, login(2, device("127.0.0.1", 8800, "vmpuser", "guess")));
        assertEquals(60000, login(2, device("127.0.0.1", 8801, "vmpuser", "vmp-pass")));
        AirimosDevice vmp = device("127.0.0.1", 8800, "vmpuser", "vmp-pass");
        assertEquals(0, login(2, vmp));
        assertTrue(DeviceUtil.isDeviceLogin(vmp));
    }

    /**
     * Rule: a logged-in device is kept alive every 10 s; once the server has dropped its session it stays online
     * through 7 failed keepalives, goes offline at the 8th and logs in again 30 s later.
     */
    @Test
    public void eightFailedKeepalivesEndTheSessionAndTheDeviceLogsInAgain() throws Exception
    {
        // Alarm polling (a 15 s long poll on the app's serial task queue) belongs to the alarm rules.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("setting_receive_alarm", false).commit();
        AirimosDevice saved = device("127.0.0.1", VideoServer.LOGIN_PORT, "admin", "admin123");
        saved.setName("Lobby");
        // The device is stored before the service starts, so the service finds and logs it in on
        // its own.
        DBService.getInstance(mApp).saveDevice(saved, false);
        mApp.startService(new Intent(mApp, KeepaliveService.class));
        // One step lets the service start and load the stored device into DeviceManager.
        host.step();
        AirimosDevice device = DeviceManager.getDevices().get(0);
        assertTrue(host.runUntil(() -> DeviceUtil.isDeviceLogin(device), 20000));

        Looper thread = deviceThread(device);
        assertEquals(10, secondsToNextTask(thread));
        int keepalives = count("userKeepAlive");
        advance(10);
        assertTrue(host.runUntil(() -> count("userKeepAlive") == keepalives + 1, 20000));
        assertEquals(10, secondsToNextTask(thread));

        String session = SessionManager.get(DeviceUtil.getDeviceUnique(device)).getUserSession();
        int logins = count("login admin");
        // From here the server rejects this session, so every keepalive fails.
        StandIns.video().logout(session);
        // Failures 1 to 7 keep the 10 s period and the device stays online.
        for (int failures = 1; failures < 8; failures++)
        {
            advance(10);
            assertEquals(10, secondsToNextTask(thread));
            assertTrue(DeviceUtil.isDeviceLogin(device));
        }
        // The 8th failure ends the session and schedules a new login 30 s later, without logging
        // in yet.
        advance(10);
        assertEquals(30, secondsToNextTask(thread));
        assertFalse(DeviceUtil.isDeviceLogin(device));
        assertEquals(logins, count("login admin"));

        advance(30);
        assertTrue(host.runUntil(() -> DeviceUtil.isDeviceLogin(device), 20000));
        assertEquals(logins + 1, count("login admin"));
        assertNotEquals(session, SessionManager.get(DeviceUtil.getDeviceUnique(device)).getUserSession());
    }

    private int probe(String server)
    {
        AirimosDevice dev = new AirimosDevice();
        dev.setServer(server);
        int[] category = {-1};
        // The callback fills the slot from a -1 start, since categories run from 0 up.
        ServiceManager.adjustDeviceCategory(dev, got -> category[0] = got);
        assertTrue(host.runUntil(() -> category[0] >= 0, 20000));
        return category[0];
    }

    private long login(int category, AirimosDevice dev)
    {
        ServiceManager.get(DeviceUtil.getDeviceUnique(dev)).setDeviceCategory(category);
        long[] code = {-1};
        ServiceManager.login(mApp, dev, error -> code[0] = error.getErrorCode());
        assertTrue(host.runUntil(() -> code[0] >= 0, 20000));
        return code[0];
    }

    /** A local device as the add form saves it (categories 1 and 2 take the password's MD5). */
    private static AirimosDevice device(String server, int port, String user, String password)
    {
        AirimosDevice dev = new AirimosDevice();
        dev.setServer(server);
        dev.setPort(port);
        dev.setUser(user);
        // Passwords are kept as MD5, as the add form saves them.
        dev.setPassword(MD5.md5(password));
        return dev;
    }

    /** Time passes for the app's timers. */
    private static void advance(int seconds)
    {
        // Idling the main looper moves the emulated clock that the device thread's timers follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The looper of the device's thread in the service. */
    private Looper deviceThread(AirimosDevice device) throws Exception
    {
        // The per-device threads are private to the service and keyed by the device's unique key.
        Field threads = KeepaliveService.class.getDeclaredField("mDeviceServiceThreads");
        threads.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) threads.get(host.service(KeepaliveService.class));
        return ((HandlerThread) map.get(DeviceUtil.getDeviceUnique(device))).getLooper();
    }

    /** Waits until the device's thread has settled on its next timer, and tells how far ahead that is. */
    private long secondsToNextTask(Looper thread)
    {
        // A next task still due means the thread has not rescheduled yet; the result is whole
        // seconds rounded down, so 9999 ms reads as 9.
        assertTrue(host.runUntil(() -> shadowOf(thread).getNextScheduledTaskTime().toMillis()
                > SystemClock.uptimeMillis(), 20000));
        return (shadowOf(thread).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis()) / 1000;
    }

    private static int count(String call)
    {
        int n = 0;
        for (String c : StandIns.video().calls())
        {
            // Only exact matches count, so "login admin" is not counted for "login guest".
            n += c.equals(call) ? 1 : 0;
        }
        return n;
    }
}

package com.lanvitia.imos.service;

import android.preference.PreferenceManager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.ui.LoadActivity;
import com.lanvitia.stubs.CloudServer;
import com.lanvitia.stubs.NativeDeviceStandIn;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: KeepaliveService reaches a cloud device of the signed-in account. Rules: the net mode from the phone's
 * public address and the NAT port list, the ports taken by name from the lists, and the share's expiry dt.
 */
public class CloudDeviceRulesTest extends AppTestCase
{
    private static final String USER = "erin001";
    private static final String PASSWORD = "pass1234";
    private static final String PUBLIC_IP = "127.0.0.20";
    private CloudServer mCloud;

    @Before
    public void setUp()
    {
        mCloud = StandIns.cloud();
        mCloud.clear();
        NativeDeviceStandIn.clear();
        NativeDeviceStandIn.sNatIp = PUBLIC_IP;
        mCloud.addAccount(CloudServer.INTERNATIONAL, USER, PASSWORD).agreeflag = "true";
    }

    /** A device of the account, served by the video-server stand-in; lists are "service;http;live;replay". */
    private CloudServer.Device device(String sn, String ip, String li, String lp, String np)
    {
        CloudServer.Device device = mCloud.addDevice(CloudServer.INTERNATIONAL, sn);
        device.owner = USER;
        device.name = "dev-" + sn;
        device.ip = ip;
        device.li = li;
        device.lp = lp;
        device.np = np;
        // dp is stored as the MD5 digest CloudServer.md5 gives; the share test overwrites it with
        // the guest password's digest.
        device.dp = CloudServer.md5("admin123");
        return device;
    }

    private void startSignedIn()
    {
        // commit writes the preferences at once, so LoadActivity sees the auto-login user and
        // password when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("setting_login_auto", true).putString("setting_login_user", USER)
                .putString("setting_login_passwd", PASSWORD).commit();
        host.launch(LoadActivity.class);
    }

    private boolean loggedIn(String sn)
    {
        AirimosSession session = SessionManager.get(sn);
        // A session that exists but has net mode 0 has not settled on a route yet and does not
        // count as logged in.
        return session != null && session.isLogin() && session.getNetMode() != 0;
    }

    /** Rules: same public address → LAN (2), else a mapped NAT service port → NAT (1), else the tunnel (3); ports by name; a list of another length is ignored. */
    @Test
    public void netModeAndPortsFollowTheCloudsAddressesAndLists()
    {
        // Same public address, so LAN (2); the four-entry lp list is read by position as service
        // 52060, http 80, live 52064, replay 52062, which the asserts below check.
        device("LAN01", PUBLIC_IP, "127.0.0.1", "52060;80;52064;52062", "0;0;0;0");
        // Only three entries, so the list is ignored: the live port falls back to
        // VideoServer.MEDIA_PORT, and the device port is still expected to be 52060.
        device("LAN02", PUBLIC_IP, "127.0.0.1", "52060;80;52070", "0;0;0;0");
        device("NAT01", "127.0.0.1", "127.0.0.21", "1;2;3;4", "52060;80;52064;52062");
        // Another public address and no mapped ports, so the tunnel (3) is used; the tunnel's mode
        // "STUN" shows up as the device's net-mode text, and both live and replay use
        // VideoServer.REPLAY_PORT.
        device("T2U01", "127.0.0.22", "127.0.0.21", "1;2;3;4", "0;0;0;0");
        NativeDeviceStandIn.addTunnel("T2U01", USER, CloudServer.md5(PASSWORD), VideoServer.HTTP_PORT,
                VideoServer.LOGIN_PORT, VideoServer.REPLAY_PORT).mMode = "STUN";
        startSignedIn();
        assertTrue(host.runUntil(() -> loggedIn("LAN01") && loggedIn("LAN02") && loggedIn("NAT01")
                && loggedIn("T2U01"), 30000));

        AirimosSession lan = SessionManager.get("LAN01");
        assertEquals(2, lan.getNetMode());
        assertEquals(52064, lan.getLivePort());
        assertEquals(52062, lan.getVodPort());
        AirimosSession defaults = SessionManager.get("LAN02");
        assertEquals(VideoServer.MEDIA_PORT, defaults.getLivePort());
        assertEquals(52060, (int) DeviceManager.getDevice("LAN02").getPort());
        AirimosSession nat = SessionManager.get("NAT01");
        assertEquals(1, nat.getNetMode());
        assertEquals("127.0.0.1", DeviceManager.getDevice("NAT01").getServer());
        assertEquals(52064, nat.getLivePort());
        AirimosSession tunnel = SessionManager.get("T2U01");
        assertEquals(3, tunnel.getNetMode());
        assertEquals("127.0.0.1", DeviceManager.getDevice("T2U01").getServer());
        assertEquals(VideoServer.REPLAY_PORT, tunnel.getLivePort());
        assertEquals(VideoServer.REPLAY_PORT, tunnel.getVodPort());
        assertEquals("STUN", DeviceManager.getDevice("T2U01").getNetModeDesc());
    }

    /** Rules: a shared device logs in as the share's user while dt is ahead; once dt has run out it is removed. */
    @Test
    public void shareLogsInAsItsUserUntilDtRunsOut()
    {
        VideoServer.User guest = new VideoServer.User();
        guest.user = "guest";
        guest.password = "guest123";
        StandIns.video().data().users.add(guest);
        CloudServer.Device valid = device("SHR01", PUBLIC_IP, "127.0.0.1", "52060;80;52062;52064", "0;0;0;0");
        valid.shared = true;
        valid.du = "guest";
        valid.dp = CloudServer.md5("guest123");
        // One hour ahead of now keeps the share valid; SHR02's dt 5 s in the past makes it
        // expired.
        valid.expiresAt = System.currentTimeMillis() + 3600000;
        CloudServer.Device expired = device("SHR02", PUBLIC_IP, "127.0.0.1", "52060;80;52062;52064", "0;0;0;0");
        expired.shared = true;
        expired.expiresAt = System.currentTimeMillis() - 5000;
        // The wait below requires more "login admin" calls than this count, as well as SHR01's
        // login and the removal of SHR02.
        int logins = Collections.frequency(StandIns.video().calls(), "login admin");
        startSignedIn();

        assertTrue(host.runUntil(() -> loggedIn("SHR01")
                && Collections.frequency(StandIns.video().calls(), "login admin") > logins
                && DeviceManager.getDevice("SHR02") == null, 30000));
        assertTrue(StandIns.video().calls().contains("login guest"));
        // The stored device takes the share's user, not the account owner.
        assertEquals("guest", DeviceManager.getDevice("SHR01").getUser());
        assertNull(DeviceManager.getDevice("SHR02"));
    }
}

package com.lanvitia.imos;

import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.util.MD5;
import com.lanvitia.stubs.Host;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared base of the tests: the stand-ins run, the app's process state starts clean for each test (Robolectric
 * makes a new application and database, the process-wide statics are cleared), and the host starts what the
 * app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
    protected final Host host = new Host();

    @Before
    public void startStandIns() throws Exception
    {
        StandIns.start();
        StandIns.update().setVersion(1, "1.0", new byte[0]);
        Host.resetProcess();
    }

    /** Stores the video-server stand-in as DeviceAddLocalActivity stores a local server; KeepaliveService logs it in. */
    protected static AirimosDevice storeLocalServer()
    {
        AirimosDevice device = new AirimosDevice();
        device.setName("Office");
        device.setServer(StandIns.VIDEO_ADDRESS);
        device.setPort(VideoServer.LOGIN_PORT);
        device.setUser("admin");
        device.setPassword(MD5.md5("admin123"));
        DeviceManager.getInstance(RuntimeEnvironment.getApplication()).updateDevice(device);
        return device;
    }

    @After
    public void stopApp()
    {
        host.shutdown();
    }
}

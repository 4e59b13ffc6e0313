package com.lanvitia.imos.db;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.utils.DeviceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: devices and their cameras are kept in the app's greenDAO database (airimos.db). */
public class DBServiceTest extends AppTestCase
{
    /**
     * Builds one camera tied to its device by setting the device's unique key from DeviceUtil as
     * the parent, so the camera query for that device can find it.
     */
    private static AirimosCamera camera(AirimosDevice dev, String code, String name)
    {
        AirimosCamera camera = new AirimosCamera();
        camera.setCode(code);
        camera.setName(name);
        camera.setType(2);
        camera.setParent(DeviceUtil.getDeviceUnique(dev));
        camera.setOnline(true);
        return camera;
    }

    @Test
    public void devicesAndCamerasAreSavedAndReadBack()
    {
        DBService db = DBService.getInstance(RuntimeEnvironment.getApplication());
        // The id starts as null; the later queryDevice(dev.getId()) only works because
        // updateDevice fills it in when it saves.
        AirimosDevice dev = new AirimosDevice(null, "Office", 1, "127.0.0.1", 52060, "admin", "pw", false, null, null);
        assertTrue(DeviceManager.getInstance(RuntimeEnvironment.getApplication()).updateDevice(dev));

        List<AirimosDevice> devices = db.queryAllDevice();
        assertEquals(1, devices.size());
        assertEquals("Office", devices.get(0).getName());
        assertEquals("admin", db.queryDevice(dev.getId()).getUser());

        // The session must be in place before cameras are reloaded and queried; the second test
        // shows that without it the query returns nothing.
        SessionManager.set(dev, new AirimosSession("session-1", 52061, 52062, 52064));
        db.reloadDeviceCameras(dev, Arrays.asList(camera(dev, "c1", "Gate"), camera(dev, "c2", "Hall")));
        List<AirimosCamera> cameras = db.queryCamerasOfDevice(dev);
        assertEquals(2, cameras.size());
        // The cameras come back in the order they were given, so "Gate" from c1 is first.
        assertEquals("Gate", cameras.get(0).getName());
    }

    /** Rules: the same server and port is one device; only logged-in devices show their cameras. */
    @Test
    public void sameServerIsOneDeviceAndCamerasNeedALogin()
    {
        DBService db = DBService.getInstance(RuntimeEnvironment.getApplication());
        AirimosDevice dev = new AirimosDevice(null, "Office", 1, "127.0.0.1", 52060, "admin", "pw", false, null, null);
        DeviceManager.getInstance(RuntimeEnvironment.getApplication()).updateDevice(dev);
        AirimosDevice again = new AirimosDevice(null, "Other", 1, "127.0.0.1", 52060, "admin", "pw", false, null, null);
        // Same server and port under another name: saveDevice answers -1 and the device count
        // stays at 1.
        assertEquals(-1, db.saveDevice(again, false));
        assertEquals(1, db.queryAllDevice().size());

        SessionManager.set(dev, new AirimosSession("session-1", 52061, 52062, 52064));
        db.reloadDeviceCameras(dev, Arrays.asList(camera(dev, "c1", "Gate")));
        // The session is removed by the same unique key the cameras carry as parent, and the
        // cameras already stored then disappear from the query.
        SessionManager.remove(DeviceUtil.getDeviceUnique(dev));
        assertTrue(db.queryCamerasOfDevice(dev).isEmpty());
    }
}

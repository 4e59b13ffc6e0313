/*
 * Drives the MyCloud device screens under Main's Devices entry. The setup seeds an account in the
 * shared cloud and adds cloud devices whose address record points at the local video server. The
 * tests then check the device list on screen, the cloud's ownership records, DeviceManager's
 * devices and the camera rows in DBService. setUp clears the cloud and NativeDeviceStandIn before
 * each test and sets the public address that device() also gives each device, so the devices are
 * reached on their LAN address. The scanner is run through scan(), which plays the system's part
 * of startActivityForResult. Anything that needs the cloud or the video server is awaited with
 * host.runUntil and a timeout.
 */
package com.lanvitia.imos.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.simplify.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.db.DBService;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.stubs.CloudServer;
import com.lanvitia.stubs.NativeDeviceStandIn;
import com.lanvitia.stubs.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: MyCloud devices from Main → Devices: register one (scanned serial), see it log in with its cameras; pull the account's devices; delete one. */
public class CloudDeviceTest extends AppTestCase
{
    /**
     * Credentials of the account seeded in setUp; they are typed into the login dialog or saved as
     * auto-login preferences.
     */
    private static final String USER = "carol01";
    private static final String PASSWORD = "pass1234";
    private CloudServer mCloud;

    @Before
    public void setUp()
    {
        mCloud = StandIns.cloud();
        mCloud.clear();
        NativeDeviceStandIn.clear();
        // The account is seeded with agreeflag "true" before any screen runs.
        mCloud.addAccount(CloudServer.INTERNATIONAL, USER, PASSWORD).agreeflag = "true";
        // the phone shares the devices' public address: they are reached on their LAN address
        NativeDeviceStandIn.sNatIp = "127.0.0.20";
    }

    /** A device of the video-server stand-in, as the cloud knows it. */
    private CloudServer.Device device(String sn)
    {
        // Registers the serial with the cloud, unowned, and fills in its address record. ip
        // matches the sNatIp set in setUp, li is the video server's address, lp and np hold four
        // semicolon-separated values each, and dp holds CloudServer.md5 of a password rather than
        // the plain text.
        CloudServer.Device device = mCloud.addDevice(CloudServer.INTERNATIONAL, sn);
        device.ip = "127.0.0.20";
        device.li = StandIns.VIDEO_ADDRESS;
        device.lp = "52060;80;52062;52064";
        device.np = "0;0;0;0";
        device.dp = CloudServer.md5("admin123");
        return device;
    }

    /**
     * The device list widget wraps a ListView that has header and footer rows; its refreshable
     * view is that inner ListView.
     */
    private static ListView list(Activity manage)
    {
        return ((PullToRefreshListView) manage.findViewById(R.id.device_list)).getRefreshableView();
    }

    /**
     * Walks only the positions between the header and footer rows, so that pull-to-refresh rows
     * are never cast to AirimosDevice.
     */
    private static List<String> names(ListView list)
    {
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
        {
            names.add(((AirimosDevice) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** The system's part of startActivityForResult: the scanner runs and its result goes back to the caller. */
    private static void scan(Activity caller)
    {
        // Takes the intent the caller started and removes it from the shadow's queue, so each scan
        // consumes exactly one started activity.
        Intent request = shadowOf(caller).getNextStartedActivity();
        // setup() runs the scanner's lifecycle, during which it sets its result. That code and
        // intent are then delivered to the caller's onActivityResult.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        shadowOf(caller).receiveResult(request, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
    }

    /** Job: sign in from Devices, register a device by name and scanned serial; it is listed, logs in, and its cameras are stored. */
    @Test
    public void registeredDeviceLogsInWithItsCameras()
    {
        // The cloud knows this serial before the app starts, but no account owns it yet.
        device("210235C0001");
        host.launch(LoadActivity.class);
        assertTrue(host.runUntil(() -> host.current(Main.class) != null, 15000));
        Main main = host.current(Main.class);
        ListView menu = (ListView) main.findViewById(R.id.listview_main);
        // Menu position 5 opens DeviceManageActivity; the adapter's own item id is passed along
        // with it.
        menu.performItemClick(null, 5, menu.getAdapter().getItemId(5));
        host.step();
        DeviceManageActivity manage = host.current(DeviceManageActivity.class);
        manage.findViewById(R.id.btn_login_ddns).performClick();
        host.step();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.setting_username)).setText(USER);
        ((EditText) login.findViewById(R.id.setting_password)).setText(PASSWORD);
        login.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        View add = manage.findViewById(R.id.btn_add_ddns);
        // The add button becomes visible only after sign-in completes, so its visibility marks the
        // end of the cloud round trip.
        assertTrue(host.runUntil(() -> add.getVisibility() == View.VISIBLE, 15000));

        add.performClick();
        host.step();
        DeviceAddDDNSActivity register = host.current(DeviceAddDDNSActivity.class);
        ((EditText) register.findViewById(R.id.edit_name)).setText("Garage");
        // CaptureActivity is told which code to hand back. After the scan, the serial field is
        // expected to hold the serial alone.
        CaptureActivity.setCode("https://qr.example/d?210235C0001");
        register.findViewById(R.id.btn_scan).performClick();
        scan(register);
        assertEquals("210235C0001", ((TextView) register.findViewById(R.id.edit_sn)).getText().toString());
        // Saving registers the device to the signed-in account and returns to
        // DeviceManageActivity, which then lists it under its given name.
        register.findViewById(R.id.btn_save).performClick();
        assertTrue(host.runUntil(() -> host.current(DeviceManageActivity.class) != null, 15000));
        assertEquals(USER, mCloud.device(CloudServer.INTERNATIONAL, "210235C0001").owner);
        assertEquals("[Garage]", names(list(host.current())).toString());

        // DeviceManager looks devices up by serial here.
        AirimosDevice device = DeviceManager.getDevice("210235C0001");
        DBService db = DBService.getInstance(RuntimeEnvironment.getApplication());
        // Login and camera storage run in the background, so both conditions are awaited together.
        // The video server lists two cameras.
        assertTrue(host.runUntil(() -> DeviceUtil.isDeviceLogin(device)
                && db.queryCamerasOfDevice(device).size() == 2, 20000));
        List<String> cameras = new ArrayList<>();
        for (AirimosCamera camera : db.queryCamerasOfDevice(device))
        {
            cameras.add(camera.getName());
        }
        assertTrue(cameras.toString(), cameras.contains("Gate") && cameras.contains("Hall"));
        // The video server records its calls; this one shows the app logged in to it with the
        // admin user.
        assertTrue(StandIns.video().calls().contains("login admin"));
    }

    /** Jobs: pulling the list fetches the account's devices; deleting a cloud device unregisters it. */
    @Test
    public void pullListsAccountDevicesAndDeleteUnregisters()
    {
        // This device already belongs to the account and has a name, so the automatic sign-in
        // brings it into the app.
        CloudServer.Device garage = device("210235C0001");
        garage.owner = USER;
        garage.name = "Garage";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("setting_login_auto", true).putString("setting_login_user", USER)
                .putString("setting_login_passwd", PASSWORD).commit();
        host.launch(LoadActivity.class);
        // The device can reach DeviceManager only after the account's devices have been fetched,
        // so all three conditions are awaited together.
        assertTrue(host.runUntil(() -> host.current(Main.class) != null && DDNSUtil.isLogin()
                && DeviceManager.getDevice("210235C0001") != null, 15000));
        Main main = host.current(Main.class);
        ListView menu = (ListView) main.findViewById(R.id.listview_main);
        menu.performItemClick(null, 5, menu.getAdapter().getItemId(5));
        host.step();
        DeviceManageActivity manage = host.current(DeviceManageActivity.class);
        assertEquals("[Garage]", names(list(manage)).toString());

        // Porch is added to the cloud after the app has loaded, so only a pull on the list can
        // bring it in.
        CloudServer.Device porch = device("210235C0002");
        porch.owner = USER;
        porch.name = "Porch";
        pull(manage.findViewById(R.id.device_list));
        assertTrue(host.runUntil(() -> names(list(manage)).size() == 2, 15000));
        assertTrue(names(list(manage)).contains("Porch"));

        ListView list = list(manage);
        // names() skips header rows, so the header count is added back to turn a name's index into
        // an adapter position.
        int row = names(list).indexOf("Garage") + list.getHeaderViewsCount();
        View rowView = list.getAdapter().getView(row, null, list);
        rowView.findViewById(R.id.ib_delete_dev).performClick();
        host.step();
        // The positive button of the confirmation dialog carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> names(list(manage)).equals(List.of("Porch")), 15000));
        // Deleting unregisters the device: the cloud record loses its owner, and DeviceManager no
        // longer holds the serial.
        assertNull(mCloud.device(CloudServer.INTERNATIONAL, "210235C0001").owner);
        assertNull(DeviceManager.getDevice("210235C0001"));
    }
}

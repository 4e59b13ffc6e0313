/*
 * Drives the device screens through Robolectric the way a user would. Each test starts from Main:
 * it launches LoadActivity and waits for Main, opens menu entries, fills DeviceAddLocalActivity,
 * and polls with host.runUntil while login and camera queries finish asynchronously. Navigation
 * helpers (openFromMain, openAddForm, addDevice, openRow, cameraList) and reading helpers (row,
 * rowInfo, shownCameras, cameraCount, count) share state across tests: DeviceManager's device
 * list, DBService, the StandIns.video() server with its call log, and NativeDeviceStandIn.
 * restoreServer undoes the server changes after each test, and addDevice asserts exactly one
 * device afterwards, so it relies on each test starting with none.
 */
package com.lanvitia.imos.ui;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.util.MD5;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.adaptor.MainAdaptor;
import com.lanvitia.imos.db.DBService;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.stubs.NativeDeviceStandIn;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: local devices from Main's "Devices" (add, edit, delete, the form's checks, a wrong password) and their
 * cameras in Main's "Cameras", against the video-server stand-in (category 1) and the VMP stand-in (category 2).
 */
public class LocalDeviceTest extends AppTestCase
{
    /**
     * Menu entry ids, matched against MainAdaptor.getID by openFromMain rather than by fixed list
     * positions.
     */
    private static final int MENU_CAMERAS = MainAdaptor.ENTRY_TYPE.CAMERA_LIST;
    private static final int MENU_DEVICES = MainAdaptor.ENTRY_TYPE.DEV_MANAGE;
    /** the form's mark on a refused field (ValidityUtil) */
    private static final int INVALID = 0x66e74c3c;

    /**
     * The preference is written before LoadActivity is launched so that it applies from the app's
     * start; the test then waits up to 15 s for Main, which every test and helper takes as its
     * starting screen.
     */
    @Before
    public void setUp()
    {
        // Alarm polling (a 15 s long poll on the app's serial task queue) belongs to the alarm jobs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("setting_receive_alarm", false).commit();
        host.launch(LoadActivity.class);
        assertTrue(host.runUntil(() -> host.current(Main.class) != null, 15000));
    }

    /**
     * The server's data is shared across tests, so without this cleanup a later test would see the
     * VMP type or a third camera and its counts would be wrong.
     */
    @After
    public void restoreServer()
    {
        // vmpDeviceLogsInAndListsItsCameras switches the type to "NVR_Distribution"; this puts the
        // default type back.
        StandIns.video().setDeviceType("NVR_Industry");
        // Removes the camera that pullToRefreshShowsANewCamera adds to the server's camera list.
        StandIns.video().data().cameras.removeIf(camera -> camera.code.equals("cam-yard"));
        NativeDeviceStandIn.clear();
    }

    /** Job: add a local device on the stand-in; it logs in and Main's "Cameras" lists its two cameras. */
    @Test
    public void addedDeviceLogsInAndItsCamerasAreListed()
    {
        // The form's save returns to DeviceManageActivity before login ends, so the result is
        // checked by polling.
        DeviceManageActivity manage = addDevice("Lobby", "127.0.0.1", VideoServer.LOGIN_PORT, "admin", "admin123");
        // A logged-in row shows its server address in tv_dev_info; a failed one shows "Not
        // connected", as wrongPasswordShowsTheLoginError expects.
        assertTrue(host.runUntil(() -> "127.0.0.1".equals(rowInfo(0)), 20000));
        assertEquals("Lobby", ((TextView) row(manage, 0).findViewById(R.id.tv_dev_name)).getText().toString());
        AirimosDevice device = DeviceManager.getDevices().get(0);
        // The stored password is the MD5 of the typed one, not the typed text.
        assertEquals(MD5.md5("admin123"), device.getPassword());
        // Cameras are queried after login and written to the database asynchronously; the server's
        // data holds two cameras.
        assertTrue(host.runUntil(() -> DBService.getInstance(manage).queryCamerasOfDevice(device).size() == 2, 20000));

        // cameraList leaves the device screen for Main and opens "Cameras", so the names come from
        // the camera screen, not the database.
        assertEquals(List.of("Gate", "Hall"), cameraList("Lobby"));
    }

    /** Job: edit a device's name from its row (the typed name outlasts a trip to another app); the list and the
     *  camera list show the new name. */
    @Test
    public void editedNameIsSavedAndShown()
    {
        addDevice("Lobby", "127.0.0.1", VideoServer.LOGIN_PORT, "admin", "admin123");
        assertTrue(host.runUntil(() -> "127.0.0.1".equals(rowInfo(0)), 20000));

        // openRow opens the same form used for adding, filled in from the stored device.
        DeviceAddLocalActivity form = openRow(0);
        assertEquals("Lobby", field(form, R.id.edit_name).getText().toString());
        field(form, R.id.edit_name).setText("Front desk");
        // the user leaves for another app and comes back before saving: the typed name stays
        Instrumentation system = new Instrumentation();
        system.callActivityOnStop(form);
        system.callActivityOnRestart(form);
        system.callActivityOnStart(form);
        assertEquals("Front desk", field(form, R.id.edit_name).getText().toString());
        form.findViewById(R.id.btn_save).performClick();
        // Saving an edit returns to the device list, as adding does.
        assertTrue(host.runUntil(() -> host.current(DeviceManageActivity.class) != null, 10000));

        assertEquals("Front desk", ((TextView) row(manage(), 0).findViewById(R.id.tv_dev_name)).getText().toString());
        assertEquals(1, DBService.getInstance(form).queryLocalDevices().size());
        assertEquals("Front desk", DBService.getInstance(form).queryLocalDevices().get(0).getName());
        // Renaming must not log the device out.
        assertTrue(DeviceUtil.isDeviceLogin(DeviceManager.getDevices().get(0)));
    }

    /** Job: delete a device after confirming; it logs out and the empty-state panel comes back. */
    @Test
    public void deletedDeviceLogsOutAndLeavesTheEmptyPanel()
    {
        DeviceManageActivity manage = addDevice("Lobby", "127.0.0.1", VideoServer.LOGIN_PORT, "admin", "admin123");
        assertTrue(host.runUntil(() -> "127.0.0.1".equals(rowInfo(0)), 20000));
        // Taken before the delete, so the later check counts only the logout that the delete
        // causes.
        int logouts = count("logout");

        row(manage, 0).findViewById(R.id.ib_delete_dev).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the device \"Lobby\"?", shadowOf(dialog).getMessage().toString());
        // host.step lets the work posted by the confirm button run before the list and the
        // database are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();

        assertTrue(DeviceManager.getDevices().isEmpty());
        assertTrue(DBService.getInstance(manage).queryLocalDevices().isEmpty());
        // The logout reaches the server asynchronously, unlike the removal from DeviceManager and
        // the database just above.
        assertTrue(host.runUntil(() -> count("logout") == logouts + 1, 20000));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.panel_add_dev).getVisibility());
    }

    /** Job: a wrong password leaves the device not connected, and its form shows the login error. */
    @Test
    public void wrongPasswordShowsTheLoginError()
    {
        DeviceManageActivity manage = addDevice("Lobby", "127.0.0.1", VideoServer.LOGIN_PORT, "admin", "guess");
        AirimosDevice device = DeviceManager.getDevices().get(0);
        // A failed login writes its reason into the device's debug info; polling on it avoids a
        // fixed wait.
        assertTrue(host.runUntil(() -> device.getDebugInfo().contains("Login failed"), 20000));
        // One more step lets the row redraw with the failed state.
        host.step();
        assertEquals("Not connected", rowInfo(0));

        DeviceAddLocalActivity form = openRow(0);
        // On the form, the right header button toggles the debug log; it is expected to be visible
        // for this device.
        View debugButton = form.findViewById(R.id.header_btn_right);
        assertEquals(View.VISIBLE, debugButton.getVisibility());
        debugButton.performClick();
        TextView log = (TextView) form.findViewById(R.id.tv_debug_info);
        assertEquals(View.VISIBLE, log.getVisibility());
        // The error line carries VideoServer.ERR_PASSWORD; the log text is passed as the assertion
        // message so a failure shows what was logged.
        assertTrue(log.getText().toString(),
                log.getText().toString().contains("error code:" + VideoServer.ERR_PASSWORD + ", error desc:wrong password"));
    }

    /** Job: the form refuses an empty name or server, a server that does not answer, and a server:port added before. */
    @Test
    public void formRefusesEmptyFieldsAndAnOfflineServer()
    {
        DeviceAddLocalActivity form = openAddForm();
        // Empty name with valid other fields: only the name is marked.
        fill(form, "", "127.0.0.1", VideoServer.LOGIN_PORT, "admin", "admin123");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(INVALID, ((ColorDrawable) field(form, R.id.edit_name).getBackground()).getColor());
        // A blank server is refused like an empty one. The name's mark is cleared on this save
        // (null background), so each save re-marks only the fields that fail.
        fill(form, "Lobby", " ", VideoServer.LOGIN_PORT, "admin", "admin123");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(INVALID, ((ColorDrawable) field(form, R.id.edit_server).getBackground()).getColor());
        assertNull(field(form, R.id.edit_name).getBackground());
        // After a step nothing has happened: the form is still on top, no device was added and no
        // dialog was shown.
        host.step();
        assertEquals(form, host.current());
        assertTrue(DeviceManager.getDevices().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        // nothing answers on 127.0.0.9: the category probe reports the device offline
        fill(form, "Lobby", "127.0.0.9", VideoServer.LOGIN_PORT, "admin", "admin123");
        form.findViewById(R.id.btn_save).performClick();
        // The reachability check is asynchronous, so the test waits for its toast.
        assertTrue(host.runUntil(() -> ShadowToast.getLatestToast() != null, 20000));
        assertEquals("The device cannot be reached", ShadowToast.getTextOfLatestToast());
        assertEquals(form, host.current());
        assertTrue(DeviceManager.getDevices().isEmpty());

        // A valid device is added first so that the next attempt collides with it.
        fill(form, "Lobby", "127.0.0.1", VideoServer.LOGIN_PORT, "admin", "admin123");
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(host.runUntil(() -> host.current(DeviceManageActivity.class) != null, 20000));
        DeviceAddLocalActivity again = openAddForm(manage());
        fill(again, "Lobby 2", "127.0.0.1", VideoServer.LOGIN_PORT, "admin", "admin123");
        again.findViewById(R.id.btn_save).performClick();
        // Two toasts: the unreachable one from earlier and the duplicate one. This count holds
        // only if the successful add showed none.
        assertTrue(host.runUntil(() -> ShadowToast.shownToastCount() == 2, 20000));
        assertEquals("A device with this server and port already exists", ShadowToast.getTextOfLatestToast());
        // The duplicate is refused on server and port even though its name differs.
        assertEquals(1, DBService.getInstance(again).queryLocalDevices().size());
    }

    /** Job: a VMP server (category 2) logs in and lists its cameras through the JNI stand-in. */
    @Test
    public void vmpDeviceLogsInAndListsItsCameras()
    {
        // With this type the device takes the category 2 path through NativeDeviceStandIn;
        // restoreServer puts the type back.
        StandIns.video().setDeviceType("NVR_Distribution");
        // The native device is registered with the MD5 of the password, matching the hashed value
        // the app stores and sends.
        NativeDeviceStandIn.Device vmp = NativeDeviceStandIn.addDevice("127.0.0.1", 8800, "vmpuser",
                MD5.md5("vmp-pass"), VideoServer.MEDIA_PORT);
        // The boolean sets whether a camera is online: Yard is added as false and shows
        // "(offline)".
        vmp.addCamera("vmp-1", "Dock", 2, true);
        vmp.addCamera("vmp-2", "Yard", 1, false);

        addDevice("Warehouse", "127.0.0.1", 8800, "vmpuser", "vmp-pass");
        assertTrue(host.runUntil(() -> "127.0.0.1".equals(rowInfo(0)), 20000));
        AirimosDevice device = DeviceManager.getDevices().get(0);
        // The category reported by the server ends up as the device type, 2 here.
        assertEquals(Integer.valueOf(2), device.getType());
        assertTrue(host.runUntil(() -> DBService.getInstance(manage()).queryCamerasOfDevice(device).size() == 2,
                20000));

        // An offline camera's row gets " (offline)" appended to its name.
        assertEquals(List.of("Dock", "Yard (offline)"), cameraList("Warehouse"));
    }

    /** Job: pulling the camera list down queries the devices again and shows a camera added on the server. */
    @Test
    public void pullToRefreshShowsANewCamera()
    {
        addDevice("Lobby", "127.0.0.1", VideoServer.LOGIN_PORT, "admin", "admin123");
        // cameraCount reads the database, so this waits for the first camera query to finish.
        assertTrue(host.runUntil(() -> cameraCount() == 2, 20000));
        assertEquals(List.of("Gate", "Hall"), cameraList("Lobby"));
        // The camera is added to the server's data only; the app sees it only after it queries
        // again. restoreServer removes it by its code.
        VideoServer.Camera yard = new VideoServer.Camera();
        yard.code = "cam-yard";
        yard.name = "Yard";
        yard.online = true;
        StandIns.video().data().cameras.add(yard);
        // The number of queries before the pull, so the check below can require exactly one more.
        int queries = count("queryCameras");

        pull(host.current(DeviceListActivity.class).findViewById(R.id.pull_refresh_expandable_list));
        // Both conditions are needed: one new query, and the database holding the new camera.
        assertTrue(host.runUntil(() -> count("queryCameras") == queries + 1 && cameraCount() == 3, 20000));
        // The list updates after the database, so it is polled separately.
        assertTrue(host.runUntil(() -> shownCameras(host.current(DeviceListActivity.class)).size() == 3, 20000));
        assertEquals(List.of("Gate", "Hall", "Yard"), shownCameras(host.current(DeviceListActivity.class)));
    }

    /** Job: selecting cameras shows the selection bar; "Favourites" stores them and "Live" opens the player. */
    @Test
    public void selectedCamerasGoToFavouritesAndToThePlayer()
    {
        addDevice("Lobby", "127.0.0.1", VideoServer.LOGIN_PORT, "admin", "admin123");
        assertTrue(host.runUntil(() -> cameraCount() == 2, 20000));
        // Called only to get to the camera screen; its returned names are not checked here.
        cameraList("Lobby");
        DeviceListActivity cameras = host.current(DeviceListActivity.class);
        ExpandableListView list = cameraView(cameras);

        // getChildView builds a fresh row, and clicking it toggles that camera's selection; the
        // bar's message is the number selected.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        View bar = cameras.findViewById(R.id._undobar);
        assertEquals("1", ((TextView) bar.findViewById(R.id.undobar_message)).getText().toString());
        // Replay is offered with one camera selected and hidden with two.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.undobar_repaly_button).getVisibility());
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).performClick();
        assertEquals("2", ((TextView) bar.findViewById(R.id.undobar_message)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.undobar_repaly_button).getVisibility());

        // The undo bar's delete button is labelled "Favourites" on this screen.
        Button favourite = (Button) bar.findViewById(R.id.undobar_delete_button);
        assertEquals("Favourites", favourite.getText().toString());
        favourite.performClick();
        assertEquals("Added to the favourites", ShadowToast.getTextOfLatestToast());
        List<String> favourites = new ArrayList<>();
        // queryFavCameras is expected to return them in the order they were selected.
        for (AirimosCamera camera : DBService.getInstance(cameras).queryFavCameras())
        {
            favourites.add(camera.getName());
        }
        assertEquals(List.of("Gate", "Hall"), favourites);

        // Play starts PlayActivity with the selected cameras under "camerlist", in selection
        // order, and finishes the camera screen.
        bar.findViewById(R.id.undobar_paly_button).performClick();
        Intent play = shadowOf(cameras).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<AirimosCamera> handed = play.getParcelableArrayListExtra("camerlist");
        assertEquals("cam-gate", handed.get(0).getCode());
        assertEquals("cam-hall", handed.get(1).getCode());
        assertTrue(cameras.isFinishing());
    }

    /** Job: with no device the camera list shows the add panel, whose button opens the add form. */
    @Test
    public void emptyCameraListOffersToAddADevice()
    {
        // No device has been added in this test, so the camera list is empty.
        DeviceListActivity cameras = openFromMain(MENU_CAMERAS, DeviceListActivity.class);
        assertEquals(View.VISIBLE, cameras.findViewById(R.id.panel_add_dev).getVisibility());
        // DDNS login is offered on the empty panel, while DDNS add is hidden.
        assertEquals(View.VISIBLE, cameras.findViewById(R.id.btn_login_ddns).getVisibility());
        assertEquals(View.GONE, cameras.findViewById(R.id.btn_add_ddns).getVisibility());

        cameras.findViewById(R.id.btn_add_local).performClick();
        assertTrue(host.runUntil(() -> host.current(DeviceAddLocalActivity.class) != null, 10000));
    }

    // --- the user's steps ---

    private <T> T openFromMain(int entry, Class<T> screen)
    {
        // Clicks every entry whose id matches, passing a null view and using the position as the
        // id, then waits up to 10 s for the wanted screen and casts to it.
        Main main = host.current(Main.class);
        ListView menu = (ListView) main.findViewById(R.id.listview_main);
        MainAdaptor adapter = (MainAdaptor) menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            if (adapter.getID(i) == entry)
            {
                menu.performItemClick(null, i, i);
            }
        }
        assertTrue(host.runUntil(() -> screen.isInstance(host.current()), 10000));
        return screen.cast(host.current());
    }

    /** Main → Devices → the action bar's "+" menu → "Add local device". */
    private DeviceAddLocalActivity openAddForm()
    {
        // The default route, starting from Main.
        return openAddForm(openFromMain(MENU_DEVICES, DeviceManageActivity.class));
    }

    private DeviceAddLocalActivity openAddForm(DeviceManageActivity manage)
    {
        // The "+" opens a popup; its second item, index 1, must be "Add local device" before it is
        // clicked.
        manage.findViewById(R.id.header_btn_right).performClick();
        LinearLayout items = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menu_items);
        assertEquals("Add local device",
                ((TextView) items.getChildAt(1).findViewById(R.id.menu_item_label)).getText().toString());
        items.getChildAt(1).performClick();
        assertTrue(host.runUntil(() -> host.current(DeviceAddLocalActivity.class) != null, 10000));
        return host.current(DeviceAddLocalActivity.class);
    }

    /**
     * Sets all five fields each time, so a refill fully replaces the earlier input; the port is
     * typed as text.
     */
    private static void fill(DeviceAddLocalActivity form, String name, String server, int port, String user,
            String password)
    {
        field(form, R.id.edit_name).setText(name);
        field(form, R.id.edit_server).setText(server);
        field(form, R.id.edit_port).setText(String.valueOf(port));
        field(form, R.id.edit_user).setText(user);
        field(form, R.id.edit_passwd).setText(password);
    }

    /**
     * Asserts exactly one device after saving, so it can add only the first device of a test.
     */
    private DeviceManageActivity addDevice(String name, String server, int port, String user, String password)
    {
        DeviceAddLocalActivity form = openAddForm();
        fill(form, name, server, port, user, password);
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(host.runUntil(() -> host.current(DeviceManageActivity.class) != null, 20000));
        assertEquals(1, DeviceManager.getDevices().size());
        return manage();
    }

    private DeviceAddLocalActivity openRow(int position)
    {
        ListView list = deviceList(manage());
        // The ListView's click position includes header views, while the id passed is the plain
        // adapter row.
        list.performItemClick(row(manage(), position), position + list.getHeaderViewsCount(), position);
        assertTrue(host.runUntil(() -> host.current(DeviceAddLocalActivity.class) != null, 10000));
        return host.current(DeviceAddLocalActivity.class);
    }

    /** Back to Main from the device screen, then "Cameras": the shown rows under the device, expanded. */
    private List<String> cameraList(String deviceName)
    {
        // The left header button returns to Main.
        manage().findViewById(R.id.header_btn_left).performClick();
        assertTrue(host.runUntil(() -> host.current(Main.class) != null, 10000));
        DeviceListActivity cameras = openFromMain(MENU_CAMERAS, DeviceListActivity.class);
        ExpandableListView list = cameraView(cameras);
        // Expects exactly one device group, named after the given device.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        TextView group = (TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list)
                .findViewById(R.id.tv_text);
        assertEquals(deviceName, group.getText().toString());
        return shownCameras(cameras);
    }

    private static ExpandableListView cameraView(DeviceListActivity cameras)
    {
        // The pull-to-refresh wrapper holds the real ExpandableListView, returned by
        // getRefreshableView.
        return ((PullToRefreshExpandableListView) cameras.findViewById(R.id.pull_refresh_expandable_list))
                .getRefreshableView();
    }

    /** The camera rows under the first device, expanded. */
    private static List<String> shownCameras(DeviceListActivity cameras)
    {
        ExpandableListView list = cameraView(cameras);
        // Expands the first group, as a user would, before its rows are read.
        list.expandGroup(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++)
        {
            // A fresh child view is built from the adapter for each camera, so the names can be
            // read without layout.
            View child = list.getExpandableListAdapter().getChildView(0, i, false, null, list);
            names.add(((TextView) child.findViewById(R.id.main_grid_layout_text)).getText().toString());
        }
        return names;
    }

    private DeviceManageActivity manage()
    {
        DeviceManageActivity manage = host.current(DeviceManageActivity.class);
        assertNotNull(manage);
        return manage;
    }

    private static View row(DeviceManageActivity manage, int position)
    {
        ListView list = deviceList(manage);
        // Renders the row from the adapter instead of reading laid-out children, offset by the
        // header count; it works before the list is laid out.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static ListView deviceList(DeviceManageActivity manage)
    {
        return ((PullToRefreshListView) manage.findViewById(R.id.device_list)).getRefreshableView();
    }

    /**
     * Returns null while another screen is on top, so runUntil conditions read false instead of
     * failing during navigation.
     */
    private String rowInfo(int position)
    {
        DeviceManageActivity manage = host.current(DeviceManageActivity.class);
        if (manage == null)
        {
            return null;
        }
        return ((TextView) row(manage, position).findViewById(R.id.tv_dev_info)).getText().toString();
    }

    private static EditText field(DeviceAddLocalActivity form, int id)
    {
        return (EditText) form.findViewById(id);
    }

    private int cameraCount()
    {
        // Counts the cameras stored for the first device; it fails if no device exists.
        return DBService.getInstance(RuntimeEnvironment.getApplication())
                .queryCamerasOfDevice(DeviceManager.getDevices().get(0)).size();
    }

    /**
     * Counts the entries equal to call in the server's call log; for example, a log of login,
     * queryCameras, queryCameras gives 2 for "queryCameras".
     */
    private static int count(String call)
    {
        int n = 0;
        for (String c : StandIns.video().calls())
        {
            n += c.equals(call) ? 1 : 0;
        }
        return n;
    }
}

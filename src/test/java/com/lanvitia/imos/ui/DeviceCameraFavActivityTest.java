/*
 * Exercises the favourites screen against a local video server device stored in setUp. start()
 * launches the app and waits until DeviceManager holds the device's two cameras;
 * favouriteFromCameraList marks cameras on the camera list, and openFavourites opens the
 * favourites from Main's menu. Rows are found by scanning the list's child views for a shown
 * TextView with the wanted text, so only rows that are laid out can be found. Selection is driven
 * and read through the undo bar's views, and results are checked on screen, in DeviceManager's
 * favourites, and in the intents the screen starts. Two tests take the video server's lock: one to
 * change its camera list, restoring it in finally, and one to hold it from another thread.
 */
package com.lanvitia.imos.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.db.DBService;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: favourite cameras, kept from the camera list and used or removed in Main → Favourites. */
public class DeviceCameraFavActivityTest extends AppTestCase
{
    /**
     * The video server device stored before each test; its cameras and login state are what
     * start() and the rule tests wait on.
     */
    private AirimosDevice mDevice;
    /**
     * Used to read the cameras and favourites back and, in one test, to add favourites directly
     * before the app starts.
     */
    private final DeviceManager mDevices = DeviceManager.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp()
    {
        mDevice = storeLocalServer();
    }

    /** Job: two cameras added to the favourites from the camera list show in Favourites. */
    @Test
    public void camerasFavouritedInTheCameraListShowInFavourites()
    {
        start();
        favouriteFromCameraList("Gate", "Hall");
        // The latest toast comes from the bar button that favouriteFromCameraList presses on the
        // camera list.
        assertEquals("Added to the favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("[Gate, Hall]", rows(openFavourites()).toString());
    }

    /** Job: a favourite is removed after the confirmation. */
    @Test
    public void deleteRemovesTheSelectedFavouriteAfterConfirming()
    {
        start();
        favouriteFromCameraList("Gate", "Hall");
        DeviceCameraFavActivity fav = openFavourites();

        // Ticking the check box selects the Hall row, and the undo bar's message then shows the
        // number of selected cameras.
        row(list(fav), R.id.main_grid_layout_text, "Hall").findViewById(R.id.check).performClick();
        assertEquals("1", text(fav, R.id.undobar_message));
        fav.findViewById(R.id.undobar_delete_button).performClick();
        // The confirmation is a custom dialog, so its views are found through the window's decor
        // view rather than AlertDialog buttons.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Remove the selected cameras from the favourites?", text(dialog, R.id.const_dialog_message));
        dialog.findViewById(R.id.positiveButton).performClick();
        host.step();

        assertEquals("Removed from the favourites", ShadowToast.getTextOfLatestToast());
        // After the delete the undo bar is gone from the screen, so looking up its view gives
        // null.
        assertNull(fav.findViewById(R.id._undobar));
        assertEquals("[Gate]", rows(fav).toString());
        // Both the shown rows and DeviceManager's favourites lose Hall.
        assertEquals("[Gate]", names(mDevices.getFavoriteCameras()).toString());
    }

    /** Job: select all, then play opens live view with every favourite. */
    @Test
    public void selectAllThenPlayOpensLiveViewWithBoth()
    {
        start();
        favouriteFromCameraList("Gate", "Hall");
        DeviceCameraFavActivity fav = openFavourites();

        // Tapping a row starts selection and brings up the undo bar with its All button.
        tapRow(fav, "Gate");
        assertEquals("All", text(fav, R.id.undobar_all_button));
        fav.findViewById(R.id.undobar_all_button).performClick();
        // With both cameras selected, the message reads 2 and the same button now reads Cancel.
        assertEquals("2", text(fav, R.id.undobar_message));
        assertEquals("Cancel", text(fav, R.id.undobar_all_button));
        // The play button starts PlayActivity with the selected cameras under the "camerlist"
        // extra and finishes the favourites screen.
        fav.findViewById(R.id.undobar_paly_button).performClick();

        Intent intent = shadowOf(fav).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("[Gate, Hall]", names(intent.getParcelableArrayListExtra("camerlist")).toString());
        assertTrue(fav.isFinishing());
    }

    /** Job: "cancel" drops the whole selection; replay hands the one selected favourite to playback. */
    @Test
    public void cancelClearsTheSelectionAndReplayOpensPlaybackWithTheChosenCamera()
    {
        start();
        favouriteFromCameraList("Gate", "Hall");
        DeviceCameraFavActivity fav = openFavourites();

        tapRow(fav, "Gate");
        // The first click selects all. The second click, now on Cancel, drops the whole selection,
        // which removes the undo bar.
        fav.findViewById(R.id.undobar_all_button).performClick();
        fav.findViewById(R.id.undobar_all_button).performClick();
        assertNull(fav.findViewById(R.id._undobar));

        tapRow(fav, "Hall");
        // Replay starts PlayBack with only the one selected camera.
        fav.findViewById(R.id.undobar_repaly_button).performClick();
        Intent intent = shadowOf(fav).getNextStartedActivity();
        assertEquals(PlayBack.class.getName(), intent.getComponent().getClassName());
        assertEquals("[Hall]", names(intent.getParcelableArrayListExtra("camerlist")).toString());
    }

    /**
     * Rule (one AIRIMOS_FAVORITE_CAMERA row per camera, which the join and deleteFavCamaera's unique lookup
     * rest on): a camera kept twice shows once, and one delete removes it.
     */
    @Test
    public void aCameraKeptTwiceShowsOnceAndOneDeleteRemovesIt()
    {
        start();
        favouriteFromCameraList("Gate");
        // Marks the same camera a second time, through the same path as the first.
        favouriteFromCameraList("Gate");
        DeviceCameraFavActivity fav = openFavourites();
        assertEquals("[Gate]", rows(fav).toString());

        tapRow(fav, "Gate");
        fav.findViewById(R.id.undobar_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        host.step();
        // The pull reloads the rows from the database, so an empty list shows that no row for Gate
        // is left behind.
        pull(fav.findViewById(R.id.pull_refresh_fav_list));
        assertEquals("[]", rows(fav).toString());
    }

    /**
     * Rule (the join on AIRIMOS_FAVORITE_CAMERA.DETAIL_ID = camera _ID): a camera the server no longer lists
     * leaves the favourites when the camera list is refreshed, the others stay, and a camera the server adds
     * then is not taken for a favourite.
     */
    @Test
    public void favouritesFollowTheServersCamerasAfterARefresh()
    {
        start();
        favouriteFromCameraList("Gate", "Hall");
        VideoServer video = StandIns.video();
        // A copy of the server's cameras, so that finally can put back the list that later tests
        // share.
        List<VideoServer.Camera> before;
        synchronized (video)
        {
            before = new ArrayList<>(video.data().cameras);
            VideoServer.Camera yard = new VideoServer.Camera();
            yard.code = "cam-yard";
            yard.name = "Yard";
            yard.online = true;
            // The second camera, Hall, is replaced by a new one under a different code. The wait
            // below expects Gate and Yard.
            video.data().cameras.set(1, yard);
        }
        try
        {
            // Menu position 3 opens the camera list.
            DeviceListActivity cameras = openFromMain(3, DeviceListActivity.class);
            pull(cameras.findViewById(R.id.pull_refresh_expandable_list));
            // The refresh runs in the background; the wait ends once DeviceManager holds exactly
            // Gate and Yard for the device.
            assertTrue(host.runUntil(() -> names(mDevices.getCameras(mDevice)).toString().equals("[Gate, Yard]"),
                    20000));
            cameras.findViewById(R.id.header_btn_left).performClick();
            host.step();
            // Hall's favourite is gone with its camera, and Yard has not been taken for a
            // favourite.
            assertEquals("[Gate]", rows(openFavourites()).toString());
        }
        finally
        {
            // Restores the original cameras under the lock, even when an assertion above has
            // failed.
            synchronized (video)
            {
                video.data().cameras.clear();
                video.data().cameras.addAll(before);
            }
        }
    }

    /**
     * Rule (queryFavCameras keeps only cameras of logged-in devices) and the screen's pull to refresh:
     * favourites kept from an earlier run are hidden while their server has not answered yet, show on a pull
     * once it has logged in, and "all" then selects them all.
     */
    @Test
    public void favouritesShowOnAPullOnceTheirDeviceHasLoggedInAndAllSelectsThem() throws Exception
    {
        // Builds the two camera rows an earlier run would have stored, with each camera's parent
        // set to the device's unique key.
        List<AirimosCamera> earlier = new ArrayList<>();
        for (String name : new String[] {"Gate", "Hall"})
        {
            AirimosCamera camera = new AirimosCamera();
            camera.setCode("cam-" + name.toLowerCase());
            camera.setName(name);
            camera.setType(1);
            camera.setParent(DeviceUtil.getDeviceUnique(mDevice));
            camera.setOnline(true);
            earlier.add(camera);
        }
        // The cameras are stored and marked as favourites before the app starts, so the favourites
        // table already refers to them.
        DBService.getInstance(RuntimeEnvironment.getApplication()).reloadDeviceCameras(mDevice, earlier);
        for (AirimosCamera camera : earlier)
        {
            mDevices.addFavoriteCamera(camera);
        }

        // the server is slow: it answers nothing until the favourites screen is open
        CountDownLatch holding = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        VideoServer video = StandIns.video();
        // The thread holds the server's monitor until answer is counted down or 20 seconds pass.
        // holding tells the test that the lock is taken.
        new Thread(() -> {
            synchronized (video)
            {
                holding.countDown();
                try
                {
                    answer.await(20, TimeUnit.SECONDS);
                }
                catch (InterruptedException e)
                {
                    // let the server answer
                }
            }
        }).start();
        // Waits until the thread owns the lock, so the app cannot reach the server before it is
        // blocked.
        holding.await();
        host.launch(LoadActivity.class);
        assertTrue(host.runUntil(() -> host.current(Main.class) != null, 10000));
        DeviceCameraFavActivity fav = openFavourites();
        // The device has not logged in yet, so its favourites are hidden.
        assertEquals("[]", rows(fav).toString());

        // Releases the thread, which frees the server's lock and lets its answers through.
        answer.countDown();
        assertTrue(host.runUntil(() -> DeviceUtil.isDeviceLogin(mDevice), 30000));
        // The open screen does not change on its own, so the list shows the favourites only after
        // a pull.
        pull(fav.findViewById(R.id.pull_refresh_fav_list));
        assertEquals("[Gate, Hall]", rows(fav).toString());
        tapRow(fav, "Gate");
        fav.findViewById(R.id.undobar_all_button).performClick();
        assertEquals("2", text(fav, R.id.undobar_message));
        assertEquals("Cancel", text(fav, R.id.undobar_all_button));
    }

    /** The app starts from its launcher; KeepaliveService logs the server in and stores its cameras. */
    private void start()
    {
        // Waits for Main and for both of the server's cameras, so favouriting can start straight
        // away.
        host.launch(LoadActivity.class);
        assertTrue(host.runUntil(() -> host.current(Main.class) != null
                && mDevices.getCameras(mDevice).size() == 2, 20000));
    }

    /**
     * Taps the given entry of Main's menu, steps, and returns the current activity of the wanted
     * type; the result is null if a different screen opened.
     */
    private <T extends Activity> T openFromMain(int entry, Class<T> screen)
    {
        ListView menu = (ListView) host.current(Main.class).findViewById(R.id.listview_main);
        menu.performItemClick(null, entry, menu.getAdapter().getItemId(entry));
        host.step();
        return host.current(screen);
    }

    private DeviceCameraFavActivity openFavourites()
    {
        // Menu position 2 opens the favourites screen.
        return openFromMain(2, DeviceCameraFavActivity.class);
    }

    /** Main → Cameras: open the device, tap the cameras, press the bar's favourite button, go back. */
    private void favouriteFromCameraList(String... cameras)
    {
        // Opens the camera list, expands the Office device, and taps each named camera tile. It
        // then presses the bar's undobar_delete_button, which on this screen adds the selected
        // cameras to the favourites, and goes back to Main so the next openFromMain finds it.
        DeviceListActivity screen = openFromMain(3, DeviceListActivity.class);
        ExpandableListView list = (ExpandableListView) ((PullToRefreshBase<?>) screen.findViewById(
                R.id.pull_refresh_expandable_list)).getRefreshableView();
        View device = row(list, R.id.tv_text, "Office");
        // An item click on the device row, at its position, expands the device so its camera tiles
        // are laid out.
        list.performItemClick(device, list.getPositionForView(device), 0);
        host.step();
        for (String camera : cameras)
        {
            // Camera tiles are clicked directly on their views, not through the list's item click,
            // with a step after each tap.
            row(list, R.id.main_grid_layout_text, camera).performClick();
            host.step();
        }
        screen.findViewById(R.id.undobar_delete_button).performClick();
        screen.findViewById(R.id.header_btn_left).performClick();
        host.step();
    }

    private void tapRow(DeviceCameraFavActivity fav, String camera)
    {
        ListView list = list(fav);
        View row = row(list, R.id.main_grid_layout_text, camera);
        // An item click on the row's own view and position, so the screen's item listener handles
        // it.
        list.performItemClick(row, list.getPositionForView(row), 0);
        host.step();
    }

    private static ListView list(DeviceCameraFavActivity fav)
    {
        return ((PullToRefreshListView) fav.findViewById(R.id.pull_refresh_fav_list)).getRefreshableView();
    }

    /**
     * Searches only the children currently laid out; when no row has the text, it fails with an
     * AssertionError naming that text.
     */
    private static View row(ViewGroup list, int textId, String text)
    {
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (text.equals(text(list.getChildAt(i), textId)))
            {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /** The camera names shown in the favourites list. */
    private static List<String> rows(DeviceCameraFavActivity fav)
    {
        // Children without a shown name view, such as header rows, are skipped.
        ListView list = list(fav);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            String name = text(list.getChildAt(i), R.id.main_grid_layout_text);
            if (name != null)
            {
                names.add(name);
            }
        }
        return names;
    }

    private static String text(Object parent, int id)
    {
        // Accepts an Activity or a View; any other type fails the cast.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        // Returns null when the view is missing, is not a TextView, or is not shown, so a hidden
        // view counts the same as an absent one.
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    private static List<String> names(List<? extends AirimosCamera> cameras)
    {
        List<String> names = new ArrayList<>();
        for (AirimosCamera camera : cameras)
        {
            // Collects the camera names in list order, so the tests can compare them as a single
            // string.
            names.add(camera.getName());
        }
        return names;
    }
}

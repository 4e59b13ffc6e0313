package com.lanvitia.imos.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.util.MD5;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.adaptor.MainAdaptor;
import com.lanvitia.imos.adaptor.PlayToolbarAdaptor;
import com.lanvitia.imos.adaptor.PlayToolbarAdaptor.CATE_TYPE;
import com.lanvitia.imos.data.Constants.PTZ_CMD;
import com.lanvitia.imos.db.DBService;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.imos.utils.SearchFileUtil;
import com.lanvitia.imos.widget.PlayView;
import com.lanvitia.stubs.NativeDeviceStandIn;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: live view (PlayActivity) of the cameras of a local server, against the video-server stand-in (category 1)
 * and the native stand-ins (categories 2 and 3), playing through PlayerWrapper and the player stand-in.
 */
public class LiveViewTest extends AppTestCase
{
    private final Context mApp = RuntimeEnvironment.getApplication();
    private VideoServer mServer;
    private AirimosDevice mDevice;
    private int mCallsBefore;

    @Before
    public void setUp()
    {
        mServer = StandIns.video();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Alarm polling (a 15 s long poll on the app's serial task queue) belongs to the alarm jobs.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("setting_receive_alarm", false).commit();
        mCallsBefore = mServer.calls().size();
    }

    @After
    public void restoreServer()
    {
        mServer.setDeviceType("NVR_Industry");
        NativeDeviceStandIn.clear();
    }

    /** Job: two cameras from the camera list; the first plays alone, "4 windows" plays both, "1 window" pauses the other. */
    @Test
    public void twoCamerasPlayInFourWindowsAndOneWindowPausesTheOther()
    {
        PlayActivity play = open(login(), "Gate", "Hall");
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying(), 20000));
        assertTrue(window(play, 2).isIdle());

        assertEquals("4 windows", toolText(play, CATE_TYPE.ZOOM, R.id.play_grid_layout_text));
        tool(play, CATE_TYPE.ZOOM);
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying() && window(play, 2).isPlaying(), 20000));
        assertEquals("1 window", toolText(play, CATE_TYPE.ZOOM, R.id.play_grid_layout_text));

        tap(window(play, 1));
        tool(play, CATE_TYPE.ZOOM);
        assertTrue(window(play, 1).isPlaying());
        assertTrue(window(play, 2).isPaused());
    }

    /** Job: each window's stream is started on the server, and closing one window, then all, stops them there. */
    @Test
    public void closeOneAndCloseAllStopTheStreamsOnTheServer()
    {
        PlayActivity play = open(login(), "Gate", "Hall");
        tool(play, CATE_TYPE.ZOOM);
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying() && window(play, 2).isPlaying(), 20000));
        assertTrue(calls().containsAll(List.of("startLive cam-gate true", "startLive cam-hall true")));

        tap(window(play, 1));
        View closeOne = play.findViewById(R.id.port_play_close_layout);
        assertTrue(closeOne.isClickable());
        closeOne.performClick();
        assertTrue(host.runUntil(() -> stoppedCameras().equals(List.of("cam-gate")), 10000));
        assertTrue(window(play, 1).isIdle());
        assertTrue(window(play, 2).isPlaying());

        play.findViewById(R.id.imageButton_closeall).performClick();
        assertTrue(host.runUntil(() -> stoppedCameras().equals(List.of("cam-gate", "cam-hall")), 10000));
        assertTrue(window(play, 2).isIdle());
    }

    /** Rule: live view closed after its cameras are placed but before their start runs closes without a crash. */
    @Test
    public void closedBeforeThePlacedCamerasStart() throws Exception
    {
        Intent intent = new Intent(mApp, PlayActivity.class);
        intent.putParcelableArrayListExtra("camerlist", cameras(login(), "Gate"));
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent);
        Handler handler = (Handler) field(controller.get(), "mPlayIntentHandler");
        // the placing thread can queue its start only after onCreate's own messages have run
        synchronized (Looper.getMainLooper().getQueue())
        {
            controller.create();
        }
        long end = System.currentTimeMillis() + 10000;
        while (!handler.hasMessages(2) && System.currentTimeMillis() < end)
        {
            Thread.sleep(10);
        }
        assertTrue(handler.hasMessages(2));
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.hasMessages(2));
    }

    /** Job: with PTZ on, dragging right over the picture pans the camera right, and lifting the finger stops it. */
    @Test
    public void ptzGestureReachesTheServer()
    {
        PlayActivity play = open(login(), "Gate");
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying(), 20000));
        tool(play, CATE_TYPE.YUNTAI);
        assertTrue(window(play, 1).isPtzing());

        drag(window(play, 1), 200);
        String pan = "ptzCommand cam-gate " + PTZ_CMD.MW_PTZ_PANRIGHT + " 5 5";
        String stop = "ptzCommand cam-gate " + PTZ_CMD.MW_PTZ_PANRIGHTSTOP + " 5 5";
        assertTrue(host.runUntil(() -> calls().contains(stop), 10000));
        assertTrue(calls().indexOf(pan) < calls().indexOf(stop));
    }

    /** Job: a snapshot is written where Local files looks and the snapshot strip reports it. */
    @Test
    public void snapshotIsSavedShownAndListedInLocalFiles()
    {
        PlayActivity play = open(login(), "Gate");
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying(), 20000));
        tool(play, CATE_TYPE.SNATCH);
        host.step();

        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        File snapshot = onlyFile(SearchFileUtil.findImageFileList(day));
        assertNotNull(snapshot);
        assertTrue(snapshot.getName(), snapshot.getName().matches("Gate_\\d{14}\\.bmp"));
        assertEquals(54 + 64 * 48 * 3, snapshot.length());
        LinearLayout strip = (LinearLayout) ((ViewGroup) play.findViewById(R.id.port_play_line_horizontalscrollview))
                .getChildAt(0);
        assertTrue(host.runUntil(() -> strip.getChildCount() == 2, 5000));
        assertEquals("Snapshot saved",
                ((TextView) strip.getChildAt(1).findViewById(R.id.play_snatch_result_txt)).getText().toString());
    }

    /** Job: recording writes the received stream to a file from start to stop, with a count on the toolbar. */
    @Test
    public void recordingWritesTheStreamUntilStopped() throws Exception
    {
        PlayActivity play = open(login(), "Gate");
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying(), 20000));
        tool(play, CATE_TYPE.RECORD);
        assertTrue(window(play, 1).isRecording());
        assertEquals("1", toolText(play, CATE_TYPE.RECORD, R.id.play_grid_layout_record_count_view));

        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        assertTrue(host.runUntil(() -> onlyFile(SearchFileUtil.findVideoFileList(day)) != null
                && onlyFile(SearchFileUtil.findVideoFileList(day)).length() > 0, 10000));
        tool(play, CATE_TYPE.RECORD);
        assertFalse(window(play, 1).isRecording());
        File video = onlyFile(SearchFileUtil.findVideoFileList(day));
        long size = video.length();
        host.runUntil(() -> false, 300);
        assertEquals(size, video.length());
        assertTrue(video.getName(), video.getName().matches("Gate_\\d{14}\\.264"));
        String content = new String(Files.readAllBytes(video.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.startsWith("LIVE cam-gate "));
    }

    /** Job: Main's "Live view" opens empty; the search box finds a camera by name and plays it; the same camera again is refused. */
    @Test
    public void searchBoxOpensACameraAndACameraAlreadyPlayingIsRefused()
    {
        login();
        PlayActivity play = fromMainLiveView();
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_search).getVisibility());
        search(play, "");
        assertEquals("Enter a camera name", ShadowToast.getTextOfLatestToast());

        pick(search(play, "ga"), "Gate");
        assertEquals(play, host.current());
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying(), 20000));
        assertEquals("Gate", window(play, 1).getTitle());
        assertEquals(View.GONE, play.findViewById(R.id.play_search).getVisibility());

        tool(play, CATE_TYPE.SEARCH);
        pick(search(play, "Gate"), "Gate");
        assertTrue(host.runUntil(() -> "The camera is already playing".equals(ShadowToast.getTextOfLatestToast()),
                10000));
        assertEquals(1, Collections.frequency(calls(), "startLive cam-gate true"));
    }

    /** Job: the playback tool hands the focused camera to the playback screen and closes live view. */
    @Test
    public void playbackToolHandsTheCameraToPlayback()
    {
        PlayActivity play = open(login(), "Gate");
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying(), 20000));
        click(play, CATE_TYPE.REPLAY);

        Intent intent = shadowOf(play).peekNextStartedActivity();
        assertEquals(PlayBack.class.getName(), intent.getComponent().getClassName());
        ArrayList<AirimosCamera> cameras = intent.getParcelableArrayListExtra("camerlist");
        assertEquals("cam-gate", cameras.get(0).getCode());
        assertTrue(play.isFinishing());
    }

    /** Job: sound and fill: the sound tool unmutes the focused window, the fill tool stretches every window. */
    @Test
    public void soundAndFillTools()
    {
        PlayActivity play = open(login(), "Gate");
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying(), 20000));
        assertTrue(window(play, 1).isMute());
        tool(play, CATE_TYPE.SOUND);
        assertFalse(window(play, 1).isMute());
        assertTrue(toolbar(play).isActived(position(play, CATE_TYPE.SOUND)));

        tool(play, CATE_TYPE.FILL);
        assertTrue(window(play, 1).isStretch() && window(play, 2).isStretch());
        tool(play, CATE_TYPE.FILL);
        assertFalse(window(play, 1).isStretch());
    }

    /** Job: categories 2 and 3 play through the JNI stand-ins; a VMP camera without a second stream falls back to stream 1. */
    @Test
    public void vmpAndIpcCamerasPlay()
    {
        PlayActivity vmp = open(vmp(1, "Dock"), "Dock");
        assertTrue(host.runUntil(() -> window(vmp, 1).isPlaying(), 20000));
        assertTrue(calls().stream().anyMatch(c -> c.startsWith("stream vmp/live/vmp-1/1/")));
        vmp.findViewById(R.id.btn_back).performClick();
        host.step();
        DeviceManager.getInstance(mApp).removeDevice(mDevice);

        PlayActivity ipc = open(ipc(2), "Door");
        assertTrue(host.runUntil(() -> window(ipc, 1).isPlaying(), 20000));
        assertTrue(calls().stream().anyMatch(c -> c.startsWith("stream ipc/live/127.0.0.1/1/")));
    }

    // --- the rules the jobs rest on ---

    /** Rule: an IPC camera has no stream fallback; without a second stream its window shows the device's error. */
    @Test
    public void ipcWithoutSecondStreamShowsTheError()
    {
        PlayActivity ipc = open(ipc(1), "Door");
        assertTrue(host.runUntil(() -> window(ipc, 1).getPlayStatus() == PlayView.PlayStatus.ERROR, 20000));
        View layout = (View) window(ipc, 1).getParent();
        assertEquals("60022", ((TextView) layout.findViewById(R.id.loadingText)).getText().toString());
    }

    /** Rule: new cameras take the free windows from the focused one on, wrapping within its page; the 17th is refused. */
    @Test
    public void windowSearchAndSixteenWindows()
    {
        String[] names = new String[17];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = String.format(Locale.ROOT, "Cam %02d", i + 1);
        }
        AirimosDevice dev = vmp(2, names);
        PlayActivity play = open(dev, "Cam 01");
        tool(play, CATE_TYPE.ZOOM);
        tap(window(play, 3));
        addCameras(play, dev, "Cam 02", "Cam 03", "Cam 04");
        assertTrue(host.runUntil(() -> "Cam 04".equals(window(play, 2).getTitle()), 20000));
        assertEquals("Cam 02", window(play, 3).getTitle());
        assertEquals("Cam 03", window(play, 4).getTitle());

        addCameras(play, dev, names);
        assertTrue(host.runUntil(() -> "At most 16 cameras can play at once".equals(ShadowToast.getTextOfLatestToast()),
                10000));
    }

    /** Rule: at most two windows record at once; a third is refused with the code's message. */
    @Test
    public void atMostTwoRecordings()
    {
        PlayActivity play = open(vmp(2, "Dock", "Yard", "Gate"), "Dock", "Yard", "Gate");
        tool(play, CATE_TYPE.ZOOM);
        assertTrue(host.runUntil(() -> window(play, 1).isPlaying() && window(play, 2).isPlaying()
                && window(play, 3).isPlaying(), 20000));
        for (int i = 1; i <= 3; i++)
        {
            tap(window(play, i));
            tool(play, CATE_TYPE.RECORD);
        }
        assertEquals("At most two windows can record at once", ShadowToast.getTextOfLatestToast());
        assertTrue(window(play, 1).isRecording() && window(play, 2).isRecording());
        assertFalse(window(play, 3).isRecording());
        assertEquals("2", toolText(play, CATE_TYPE.RECORD, R.id.play_grid_layout_record_count_view));
    }

    // --- the user's steps ---

    /** The video server as DeviceAddLocalActivity stores it, logged in by KeepaliveService from the app's start. */
    private AirimosDevice login()
    {
        return login("Office", VideoServer.LOGIN_PORT, "admin", MD5.md5("admin123"), 2);
    }

    private AirimosDevice login(String name, int port, String user, String password, int cameras)
    {
        mDevice = new AirimosDevice();
        mDevice.setName(name);
        mDevice.setServer(StandIns.VIDEO_ADDRESS);
        mDevice.setPort(port);
        mDevice.setUser(user);
        mDevice.setPassword(password);
        DeviceManager.getInstance(mApp).updateDevice(mDevice);
        if (host.current(Main.class) == null)
        {
            host.launch(LoadActivity.class);
        }
        AirimosDevice device = mDevice;
        assertTrue(device.getDebugInfo(), host.runUntil(() -> host.current(Main.class) != null
                && DeviceUtil.isDeviceLogin(device)
                && DBService.getInstance(mApp).queryCamerasOfDevice(device).size() == cameras, 20000));
        return device;
    }

    /** A VMP server (category 2) with the given cameras, each with that many streams, logged in. */
    private AirimosDevice vmp(int streams, String... cameras)
    {
        mServer.setDeviceType("NVR_Distribution");
        NativeDeviceStandIn.Device device = NativeDeviceStandIn.addDevice("127.0.0.1", 8800, "vmp",
                MD5.md5("vmp-pass"), VideoServer.MEDIA_PORT);
        device.mStreams = streams;
        for (int i = 0; i < cameras.length; i++)
        {
            device.addCamera("vmp-" + (i + 1), cameras[i], 1, true);
        }
        return login("Warehouse", 8800, "vmp", MD5.md5("vmp-pass"), cameras.length);
    }

    /** An IPC device (category 3) with that many streams, logged in; it is its own single camera. */
    private AirimosDevice ipc(int streams)
    {
        mServer.setDeviceType("IPC");
        NativeDeviceStandIn.clear();
        NativeDeviceStandIn.addDevice("127.0.0.1", 8600, "ipc", "ipc-pass", VideoServer.MEDIA_PORT).mStreams = streams;
        return login("Door", 8600, "ipc", "ipc-pass", 1);
    }

    /** Opens live view with the named cameras of the device, as the camera list's "play" does. */
    private PlayActivity open(AirimosDevice device, String... names)
    {
        Intent intent = new Intent(host.current(), PlayActivity.class);
        intent.putParcelableArrayListExtra("camerlist", cameras(device, names));
        host.current().startActivity(intent);
        assertTrue(host.runUntil(() -> host.current(PlayActivity.class) != null, 10000));
        return host.current(PlayActivity.class);
    }

    /** More cameras for the open live view (singleTop: they arrive through onNewIntent). */
    private void addCameras(PlayActivity play, AirimosDevice device, String... names)
    {
        Intent intent = new Intent(play, PlayActivity.class);
        intent.putParcelableArrayListExtra("camerlist", cameras(device, names));
        play.startActivity(intent);
        host.step();
    }

    private ArrayList<AirimosCamera> cameras(AirimosDevice device, String... names)
    {
        ArrayList<AirimosCamera> list = new ArrayList<>();
        for (String name : names)
        {
            for (AirimosCamera camera : DBService.getInstance(mApp).queryCamerasOfDevice(device))
            {
                if (camera.getName().equals(name))
                {
                    list.add(camera);
                }
            }
        }
        assertEquals(names.length, list.size());
        return list;
    }

    private PlayActivity fromMainLiveView()
    {
        ListView menu = (ListView) host.current(Main.class).findViewById(R.id.listview_main);
        MainAdaptor adapter = (MainAdaptor) menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            if (adapter.getID(i) == MainAdaptor.ENTRY_TYPE.LIVEPLAY)
            {
                menu.performItemClick(null, i, i);
            }
        }
        assertTrue(host.runUntil(() -> host.current(PlayActivity.class) != null, 10000));
        return host.current(PlayActivity.class);
    }

    /** Types into the search box and presses its search button; the result list, if one dropped down. */
    private ListView search(PlayActivity play, String text)
    {
        ((EditText) play.findViewById(R.id.play_edt_keyword)).setText(text);
        play.findViewById(R.id.play_btn_search).performClick();
        if (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null)
        {
            return null;
        }
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.play_search_popu_listview);
    }

    private void pick(ListView results, String name)
    {
        for (int i = 0; i < results.getAdapter().getCount(); i++)
        {
            if (((AirimosCamera) results.getAdapter().getItem(i)).getName().equals(name))
            {
                results.performItemClick(results.getAdapter().getView(i, null, results), i, i);
                host.step();
                return;
            }
        }
        throw new AssertionError("no result " + name);
    }

    /** Taps a tool of the portrait toolbar, which must be enabled, and lets the app act on it. */
    private void tool(PlayActivity play, int id)
    {
        click(play, id);
        host.step();
    }

    private static void click(PlayActivity play, int id)
    {
        GridView grid = (GridView) play.findViewById(R.id.port_play_bottom_gridview_toolbar);
        int position = position(play, id);
        assertTrue("tool " + id + " is enabled", grid.getAdapter().isEnabled(position));
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static PlayToolbarAdaptor toolbar(PlayActivity play)
    {
        return (PlayToolbarAdaptor) ((GridView) play.findViewById(R.id.port_play_bottom_gridview_toolbar)).getAdapter();
    }

    private static int position(PlayActivity play, int id)
    {
        for (int i = 0; i < toolbar(play).getCount(); i++)
        {
            if (toolbar(play).getID(i) == id)
            {
                return i;
            }
        }
        throw new AssertionError("no tool " + id);
    }

    /** The text a tool shows (its name, or its badge). */
    private static String toolText(PlayActivity play, int id, int textId)
    {
        View item = toolbar(play).getView(position(play, id), null, null);
        TextView text = (TextView) item.findViewById(textId);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /** A short touch, which gives the window the focus. */
    private void tap(View view)
    {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(view.isFocused());
        host.step();
    }

    /** A finger put down on the view, moved by dx in two steps, and lifted. */
    private void drag(View view, float dx)
    {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 50 + dx / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 50 + dx, 50, 0));
        host.step();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 50 + dx, 50, 0));
        host.step();
    }

    /** The window with the given number (1..16) on the screen. */
    private static PlayView window(PlayActivity play, int number)
    {
        PlayView view = find(play.getWindow().getDecorView(), number);
        assertNotNull("window " + number, view);
        return view;
    }

    private static PlayView find(View view, int number)
    {
        if (view instanceof PlayView)
        {
            return ((PlayView) view).getIndex() == number ? (PlayView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            PlayView found = find(((ViewGroup) view).getChildAt(i), number);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The single file of a day's folder that Local files lists, or null. */
    private static File onlyFile(List<String> paths)
    {
        return paths != null && paths.size() == 1 ? new File(paths.get(0)) : null;
    }

    /** The cameras whose live streams the server was asked to stop, in order. */
    private List<String> stoppedCameras()
    {
        List<String> cameras = new ArrayList<>();
        for (String call : calls())
        {
            if (call.startsWith("stopLive "))
            {
                cameras.add(mServer.task(call.substring("stopLive ".length())).camera);
            }
        }
        return cameras;
    }

    /** The calls the server received during this test. */
    private List<String> calls()
    {
        List<String> calls = mServer.calls();
        return calls.subList(mCallsBefore, calls.size());
    }
}

/*
 * Drives the playback screen end to end under Robolectric: each test opens a replay of a camera at
 * a given date and time, then checks the calls recorded by StandIns.video() along with the state
 * of PlayView, RulerView and the toolbar. Setup logs in a local server with two cameras before
 * each test, and tearDown clears NativeDeviceStandIn and restores the video device type that the
 * VMP test changes. Calls are matched as space-separated strings such as "dragReplay vod-N
 * <time>", so replayTask first finds the stream handle a startReplay produced, and later
 * assertions build their expected strings from it. Every wait goes through host.runUntil with a
 * millisecond limit.
 */
package com.lanvitia.imos.ui;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.util.MD5;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.db.DBService;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.imos.widget.PlayBackToolContainer;
import com.lanvitia.imos.widget.PlayView;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.stubs.NativeDeviceStandIn;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: replay of a camera's recordings on a local video server (category 1) from Main's "Playback": search the
 * camera, pick a date and time, replay, drag the ruler, pause, resume and change speed.
 */
public class PlayBackTest extends AppTestCase
{
    /**
     * Application context used for the preferences, DBService and DeviceManager calls.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    private AirimosDevice mDevice;

    @Before
    public void setUp()
    {
        // alarm polling holds the app's serial task queue for 15 s at a time
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("setting_receive_alarm", false).commit();
        // Stored before LoadActivity launches, so the app finds this server at start-up and logs
        // in to it.
        mDevice = storeLocalServer();
        host.launch(LoadActivity.class);
        // Tests start only once Main is showing, the server is logged in and both of its cameras
        // are in the database, within 20 s.
        assertTrue(host.runUntil(() -> host.current(Main.class) != null && DeviceUtil.isDeviceLogin(mDevice)
                && DBService.getInstance(mApp).queryCamerasOfDevice(mDevice).size() == 2, 20000));
    }

    /** Job: a date and time picked for a camera starts replay of the recording that covers it, at that time. */
    @Test
    public void pickedTimeStartsReplayOfCoveringRecording()
    {
        PlayBack playBack = replay("Gate", 2026, 12, 13, 8, 30);
        // The handle must be read from the calls, because each assertion below names the task as
        // "vod-N".
        String task = replayTask("startReplay cam-gate gate-0800");
        // The replay opens at the picked minute: 08:30 becomes the drag time "2026-12-13
        // 08:30:00".
        assertTrue(host.runUntil(() -> calls().contains("dragReplay " + task + " 2026-12-13 08:30:00"), 10000));
        assertTrue(host.runUntil(() -> playView(playBack).isPlaying(), 10000));
        assertTrue(calls().contains("stream " + task));
        assertEquals("Gate", ((TextView) playBack.findViewById(R.id.replay_title_tv)).getText().toString());
        // Only the minute's tens digit is checked, since playback may already have moved the ruler
        // on from 08:30.
        assertTrue(ruler(playBack).getCurrentDateTime().startsWith("2026-12-13 08:3"));
        // the periodic position sync asks the server where the replay is
        assertTrue(host.runUntil(() -> calls().contains("getReplayPos " + task), 10000));
    }

    /** Job: dragging the ruler within the playing recording moves the replay there. */
    @Test
    public void rulerDragMovesReplay()
    {
        PlayBack playBack = replay("Gate", 2026, 12, 13, 8, 30);
        String task = replayTask("startReplay cam-gate gate-0800");
        assertTrue(host.runUntil(() -> playView(playBack).isPlaying(), 10000));
        RulerView ruler = ruler(playBack);
        // a finger moving left by half a tick spacing (a tick is 30 minutes) shows a time 15 minutes later
        float step = playBack.getResources().getDimensionPixelOffset(R.dimen.ruler_space) / 4f;
        float x = ruler.getWidth() / 2f;
        float y = ruler.getHeight() / 2f;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - step, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 2 * step, y, 0));
        String time = ruler.getCurrentDateTime();
        // The window from 08:44 to 08:50 leaves room for playback advancing the ruler; the time is
        // also the failure message.
        assertTrue(time, time.compareTo("2026-12-13 08:44:00") > 0 && time.compareTo("2026-12-13 08:50:00") < 0);
        // Runs main-looper work posted up to 600 ms ahead, so the ruler's drag handling can reach
        // the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(host.runUntil(() -> calls().contains("dragReplay " + task + " " + time), 10000));
        // A drag within the covering recording reuses the running task instead of stopping it.
        assertFalse(calls().contains("stopReplay " + task));
    }

    /** Job: pause, resume, faster and slower reach the server with the speed codes the toolbar's indexes give. */
    @Test
    public void pauseResumeAndSpeedReachServer()
    {
        PlayBack playBack = replay("Gate", 2026, 12, 13, 8, 30);
        String task = replayTask("startReplay cam-gate gate-0800");
        PlayView view = playView(playBack);
        assertTrue(host.runUntil(view::isPlaying, 10000));
        PlayBackToolContainer tools = (PlayBackToolContainer) playBack.findViewById(R.id.replay_contronl_port);
        TextView speed = (TextView) tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_SPEED);
        // The toolbar's speed label starts at normal speed.
        assertEquals("1x", speed.getText().toString());

        // The play/pause button toggles: the first click pauses, the second resumes.
        tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_P).performClick();
        assertTrue(host.runUntil(() -> view.isPaused() && calls().contains("pauseReplay " + task), 10000));
        tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_P).performClick();
        assertTrue(host.runUntil(() -> view.isPlaying() && calls().contains("playReplay " + task), 10000));

        View faster = tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_FP);
        faster.performClick();
        // Waiting for the button to be clickable again means the speed request has finished, so
        // the next click is not dropped.
        assertTrue(host.runUntil(() -> faster.isClickable() && calls().contains("speedReplay " + task + " 10"), 10000));
        assertEquals("2x", speed.getText().toString());
        View slower = tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_BP);
        slower.performClick();
        // The first slower click brings 2x back to 1x; the test waits for it to finish before
        // clicking again.
        assertTrue(host.runUntil(() -> slower.isClickable(), 10000));
        slower.performClick();
        assertTrue(host.runUntil(() -> slower.isClickable() && calls().contains("speedReplay " + task + " 4"), 10000));
        assertEquals("-1x", speed.getText().toString());
        List<String> calls = calls();
        // From the resume onward the speed calls must be exactly 9, 10, 9, 4: one sent between
        // playReplay and the faster click, then one per click; 10 is shown as 2x and 4 as -1x.
        assertEquals(Arrays.asList("9", "10", "9", "4"), calls.subList(calls.indexOf("playReplay " + task),
                calls.size()).stream().filter(c -> c.startsWith("speedReplay " + task + " "))
                .map(c -> c.substring(c.lastIndexOf(' ') + 1)).collect(Collectors.toList()));
    }

    /** Job: a snapshot of the replay is saved and reported on the toolbar; leaving the screen stops the replay. */
    @Test
    public void snapshotThenStop()
    {
        // External storage must be mounted before the snapshot, or the picture has nowhere to be
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PlayBack playBack = replay("Gate", 2026, 12, 13, 8, 30);
        String task = replayTask("startReplay cam-gate gate-0800");
        assertTrue(host.runUntil(() -> playView(playBack).isPlaying(), 10000));
        PlayBackToolContainer tools = (PlayBackToolContainer) playBack.findViewById(R.id.replay_contronl_port);
        tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_SN).performClick();
        // One step lets the toolbar add its result page before it is inspected.
        host.step();
        ViewGroup pages = (ViewGroup) ((ViewGroup) playBack
                .findViewById(R.id.replay_toolBar_horizontalscrollview_port)).getChildAt(0);
        // The scroll view's single child holds the toolbar pages; a second page appears to report
        // the snapshot.
        assertEquals(2, pages.getChildCount());
        assertEquals(playBack.getString(R.string.play_snatch_success),
                ((TextView) pages.getChildAt(1).findViewById(R.id.replay_snatch_result_txt)).getText().toString());
        // One-element array so the lambda can hand back the file it found.
        File[] snapshot = new File[1];
        assertTrue(host.runUntil(() -> (snapshot[0] = bmp(Environment.getExternalStorageDirectory())) != null
                && snapshot[0].length() > 0, 10000));
        // The snapshot's file name starts with the camera's title and an underscore.
        assertTrue(snapshot[0].getName(), snapshot[0].getName().startsWith("Gate_"));

        // Leaving through the back button must end the server-side task.
        playBack.findViewById(R.id.btn_back).performClick();
        assertTrue(host.runUntil(() -> calls().contains("stopReplay " + task), 10000));
    }

    /**
     * Job: a time with no recording. In a gap the replay starts at the next recording; after the day's last one
     * nothing starts: the ruler shows the time beside the day's recordings and no error shows (the code has no
     * message for it).
     */
    @Test
    public void timeWithoutRecording()
    {
        PlayBack playBack = replay("Gate", 2026, 12, 13, 9, 30);
        // 09:30 lies between gate-0800 and gate-1000, so the replay is expected to open gate-1000
        // at its start.
        String task = replayTask("startReplay cam-gate gate-1000");
        assertTrue(host.runUntil(() -> calls().contains("dragReplay " + task + " 2026-12-13 10:00:00"), 10000));
        playBack.findViewById(R.id.btn_back).performClick();
        // The first screen is closed so the second replay starts from a fresh PlayBack.
        assertTrue(host.runUntil(() -> calls().contains("stopReplay " + task), 10000));

        // Only calls made after this index count, since the gap case above already sent a
        // startReplay.
        int before = calls().size();
        playBack = replay("Gate", 2026, 12, 13, 12, 0);
        RulerView ruler = ruler(playBack);
        assertTrue(host.runUntil(() -> ruler.getCurrentDateTime().equals("2026-12-13 12:00:00"), 10000));
        PlayView view = playView(playBack);
        // Both of the day's recordings were loaded, so the lack of replay is not caused by an
        // empty record list.
        assertEquals(2, view.getReplayControlUtil().getReplayRecordsOfDay("2026-12-13").size());
        assertTrue(view.isIdle());
        // No loading indicator is left showing when nothing can start.
        assertEquals(View.GONE, playBack.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(calls().subList(before, calls().size()).stream().anyMatch(c -> c.startsWith("startReplay ")));
    }

    /**
     * Job: replay on a VMP server (category 2) goes through VMPClient: the stream opened is the recording that covers
     * the picked time, and pause and resume are accepted.
     */
    @Test
    public void vmpServerReplaysThroughVmpClient()
    {
        // The device, its cameras and its records are registered before the app is told about the
        // server, so login and the camera query see them.
        NativeDeviceStandIn.Device vmp = NativeDeviceStandIn.addDevice(StandIns.VIDEO_ADDRESS, 52070, "admin",
                MD5.md5("admin123"), VideoServer.MEDIA_PORT);
        vmp.addCamera("vmp-yard", "Yard", 1, true);
        vmp.addRecord("vmp-yard", "yard-0800", "2026-12-13 08:00:00", "2026-12-13 09:00:00");
        vmp.addRecord("vmp-yard", "yard-1000", "2026-12-13 10:00:00", "2026-12-13 11:00:00");
        // "NVR_Distribution" makes the server report itself as a VMP server; tearDown sets it back
        // to "NVR_Industry".
        StandIns.video().setDeviceType("NVR_Distribution");
        AirimosDevice device = new AirimosDevice();
        device.setName("Yard server");
        device.setServer(StandIns.VIDEO_ADDRESS);
        device.setPort(52070);
        device.setUser("admin");
        // The stored password is the same MD5 the native device was registered with, so login
        // succeeds.
        device.setPassword(MD5.md5("admin123"));
        // Saving through DeviceManager starts login; the wait below needs the one Yard camera
        // stored.
        DeviceManager.getInstance(mApp).updateDevice(device);
        assertTrue(host.runUntil(() -> DeviceUtil.isDeviceLogin(device)
                && DBService.getInstance(mApp).queryCamerasOfDevice(device).size() == 1, 20000));

        PlayBack playBack = replay("Yard", 2026, 12, 13, 8, 30);
        PlayView view = playView(playBack);
        assertTrue(host.runUntil(view::isPlaying, 10000));
        // VMP streams are named by path, not by a vod handle, so only the prefix of the 08:00
        // recording covering 08:30 is checked.
        assertTrue(calls().stream().anyMatch(c -> c.startsWith("stream vmp/vod/vmp-yard/yard-0800/")));
        PlayBackToolContainer tools = (PlayBackToolContainer) playBack.findViewById(R.id.replay_contronl_port);
        tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_P).performClick();
        assertTrue(host.runUntil(view::isPaused, 10000));
        tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_P).performClick();
        assertTrue(host.runUntil(view::isPlaying, 10000));
    }

    @After
    public void tearDown()
    {
        // Removes every device added during the test, including the VMP one.
        NativeDeviceStandIn.clear();
        StandIns.video().setDeviceType("NVR_Industry");
    }

    /** The first picture file under dir. */
    private static File bmp(File dir)
    {
        // Walks dir recursively; the stream is closed by try-with-resources.
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.toPath()))
        {
            // Returns the first ".bmp" path in walk order, or null when there is none.
            return files.filter(p -> p.toString().endsWith(".bmp")).map(java.nio.file.Path::toFile).findFirst()
                    .orElse(null);
        }
        catch (java.io.IOException e)
        {
            // An unreadable directory counts as no file yet, so the caller keeps polling.
            return null;
        }
    }

    private static PlayView playView(PlayBack playBack)
    {
        return (PlayView) playBack.findViewById(R.id.playBackView);
    }

    private static RulerView ruler(PlayBack playBack)
    {
        return (RulerView) playBack.findViewById(R.id.playBackRulerView);
    }

    private static List<String> calls()
    {
        // Each poll reads the current list of calls recorded by StandIns.video(), in the order
        // they were made.
        return StandIns.video().calls();
    }

    /** Waits for the call "startReplay <camera> <file>" and returns the stream handle it gave ("vod-N"). */
    private String replayTask(String call)
    {

        // One-element array that carries the handle out of the lambda.
        String[] task = new String[1];
        assertTrue(call, host.runUntil(() -> {
            List<String> calls = calls();
            // The scan starts after the latest matching startReplay; if the call is absent,
            // lastIndexOf gives -1, the start is 0 and "i > 0" skips the loop, so polling goes on.
            for (int i = calls.lastIndexOf(call) + 1; i > 0 && i < calls.size(); i++)
            {
                if (calls.get(i).startsWith("dragReplay vod-") || calls.get(i).startsWith("stream vod-"))
                {
                    // The handle is the second space-separated token, as in "stream vod-3" giving
                    // "vod-3".
                    task[0] = calls.get(i).split(" ")[1];
                    return true;
                }
            }
            return false;
        }, 10000));
        return task[0];
    }
}

package com.lanvitia.imos.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.LoadActivity;
import com.lanvitia.imos.ui.Main;
import com.lanvitia.imos.ui.PlayBack;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.imos.utils.VodDownloadManager;
import com.lanvitia.imos.widget.PlayView;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a recording download from the playback screen (landscape, where its download button shows): the first
 * press marks the ruler from the playing time, the ruler is dragged, the second press downloads the playing
 * camera's records in that range from the video server's replay port, joined into one file, with a progress
 * notification whose tap cancels the download.
 */
public class DownloadServiceTest extends AppTestCase
{
    private final Context mApp = RuntimeEnvironment.getApplication();
    private final NotificationManager mNotifications =
            (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * hall-a spans 07:59:57 to 08:00:05 and hall-b spans 08:00:08 to 08:00:10, with a 3 s gap;
     * replay starts at 08:00, inside hall-a.
     */
    private final VideoServer.Record[] mRecords = {
            record("hall-a", "2026-12-12 07:59:57", "2026-12-12 08:00:05"),
            record("hall-b", "2026-12-12 08:00:08", "2026-12-12 08:00:10")};

    @Before
    public void setUp()
    {
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("setting_receive_alarm", false).commit();
        synchronized (StandIns.video())
        {
            StandIns.video().data().records.addAll(java.util.Arrays.asList(mRecords));
        }
        AirimosDevice device = storeLocalServer();
        // The download button exists only in the landscape layout, so the qualifier must be set
        // before any activity inflates.
        RuntimeEnvironment.setQualifiers("+land");
        host.launch(LoadActivity.class);
        // Replay needs Main up, the device logged in and camera Hall listed; otherwise replayHall
        // has nothing to pick.
        assertTrue(host.runUntil(() -> host.current(Main.class) != null && DeviceUtil.isDeviceLogin(device)
                && !DeviceManager.getInstance(mApp).searchCamera("Hall").isEmpty(), 20000));
    }

    @After
    public void tearDown()
    {
        synchronized (StandIns.video())
        {
            StandIns.video().data().records.removeAll(java.util.Arrays.asList(mRecords));
        }
    }

    /** Job: a range dragged over two records downloads one file whose bytes are the two records' streams in order. */
    @Test
    public void rangeOverTwoRecordsDownloadsOneJoinedFile() throws Exception
    {
        PlayBack playBack = replayHall();
        // From 08:00 to 15 s later the range covers the end of hall-a and all of hall-b, so both
        // records are joined.
        int id = download(playBack, 15);
        assertEquals(R.layout.download_notification_layout, notification(id).contentView.getLayoutId());
        assertTrue((notification(id).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(VideoServer.recordBytes("hall-a"));
        expected.write(VideoServer.recordBytes("hall-b"));
        File[] joined = new File[1];
        // The file grows while it downloads, so the wait is for exactly one file at the full
        // joined length.
        assertTrue(host.runUntil(() -> {
            File[] files = new File(VodDownloadManager.mDownloadDir).listFiles();
            joined[0] = files != null && files.length == 1 ? files[0] : null;
            return joined[0] != null && joined[0].length() == expected.size();
        }, 30000));
        // The name is the camera name and a 14-digit stamp.
        assertTrue(joined[0].getName(), joined[0].getName().matches("Hall_\\d{14}\\.ts"));
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(joined[0].toPath()));
        assertTrue(StandIns.video().calls().stream().anyMatch(c -> c.startsWith("stopReplay ")));
        assertTrue((notification(id).flags & Notification.FLAG_ONGOING_EVENT) == 0);
    }

    /**
     * Job: a second download starts while one runs, under its own notification; tapping that notification cancels
     * it, and the first one goes on to its file, after which the service stops.
     */
    @Test
    public void notificationTapCancelsItsDownloadOnly() throws Exception
    {
        PlayBack playBack = replayHall();
        // back over the first record: the replay moves there and goes on
        int first = download(playBack, -2);
        File joined = new File(DownloadService.fileDirName(), DownloadService.fileName_map.get(first) + ".ts");
        // the app names a download by the second it starts
        host.runUntil(() -> false, 1100);
        // The first press marks from the playing time, so replay must be running again first.
        assertTrue(host.runUntil(((PlayView) playBack.findViewById(R.id.playBackView))::isPlaying, 10000));
        int second = download(playBack, 15);
        assertTrue(second != first);
        String name = DownloadService.fileName_map.get(second);
        // The cancel is sent only once the task is in the manager's map, so there is a running
        // transfer to stop.
        assertTrue(host.runUntil(() -> VodDownloadManager.mTaskMap.containsKey(name), 10000));

        notification(second).contentIntent.send();
        host.step();
        assertTrue((notification(second).flags & Notification.FLAG_ONGOING_EVENT) == 0);
        assertEquals("下载已取消！", notification(second).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification(first).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        assertTrue(host.runUntil(() -> joined.length() == VideoServer.recordBytes("hall-a").length, 30000));
        assertArrayEquals(VideoServer.recordBytes("hall-a"), Files.readAllBytes(joined.toPath()));
        assertTrue((notification(first).flags & Notification.FLAG_ONGOING_EVENT) == 0);
        // No service left means it stopped itself after its last download ended.
        assertEquals(null, host.service(DownloadService.class));
    }

    /** Main → Playback → Hall at 08:00 of the records' day, replaying. */
    private PlayBack replayHall()
    {
        PlayBack playBack = replay("Hall", 2026, 12, 12, 8, 0);
        assertTrue(host.runUntil(((PlayView) playBack.findViewById(R.id.playBackView))::isPlaying, 10000));
        return playBack;
    }

    /**
     * Presses download, drags the ruler by the seconds given (later when positive) and presses download again;
     * returns the new download's notification id, which its cancel intent carries.
     */
    private int download(PlayBack playBack, int seconds)
    {
        View button = playBack.findViewById(R.id.slideImageButton_land);
        assertTrue(button.isShown());
        button.performClick();
        RulerView ruler = (RulerView) playBack.findViewById(R.id.playBackRulerView);
        // a tick spacing of the ruler is 30 minutes
        float dx = playBack.getResources().getDimensionPixelOffset(R.dimen.ruler_space) * seconds / 1800f;
        float x = ruler.getWidth() / 2f;
        float y = ruler.getHeight() / 2f;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Dragging left by dx moves the ruler later by the given seconds.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x - dx, y, 0));
        button.performClick();
        host.step();
        int id = -1;
        for (Notification notification : shadowOf(mNotifications).getAllNotifications())
        {
            android.content.Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            if ("cancelDownload".equals(tap.getStringExtra("DownloadService")))
            {
                // Earlier downloads' notifications stay listed, so the largest id is taken as the
                // new one.
                id = Math.max(id, tap.getIntExtra("fileName", -1));
            }
        }
        assertTrue(id > 0);
        return id;
    }

    private Notification notification(int id)
    {
        return shadowOf(mNotifications).getNotification(id);
    }

    private static VideoServer.Record record(String filename, String begin, String end)
    {
        VideoServer.Record record = new VideoServer.Record();
        // Both records belong to the camera shown as Hall.
        record.camera = "cam-hall";
        record.filename = filename;
        record.begin = begin;
        record.end = end;
        return record;
    }
}

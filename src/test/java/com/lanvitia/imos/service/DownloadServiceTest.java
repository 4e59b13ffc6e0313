package com.lanvitia.imos.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.LoadActivity;
import com.lanvitia.imos.ui.Main;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.imos.utils.VodDownloadManager;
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
 * Job: a recording download run by intent (nothing in the app starts DownloadService): the camera's records in
 * the range are opened on the video server, their streams downloaded from its replay port and joined into one
 * file.
 */
public class DownloadServiceTest extends AppTestCase
{
    private final Context mApp = RuntimeEnvironment.getApplication();
    private AirimosDevice mDevice;
    private final VideoServer.Record[] mRecords = {
            record("hall-a", "2026-12-12 08:00:00", "2026-12-12 08:00:02"),
            record("hall-b", "2026-12-12 08:00:05", "2026-12-12 08:00:07")};

    @Before
    public void setUp()
    {
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("setting_receive_alarm", false).commit();
        synchronized (StandIns.video())
        {
            StandIns.video().data().records.addAll(java.util.Arrays.asList(mRecords));
        }
        mDevice = storeLocalServer();
        host.launch(LoadActivity.class);
        assertTrue(host.runUntil(() -> host.current(Main.class) != null && DeviceUtil.isDeviceLogin(mDevice)
                && !DeviceManager.getInstance(mApp).searchCamera("Hall").isEmpty(), 20000));
    }

    @After
    public void tearDown()
    {
        synchronized (StandIns.video())
        {
            StandIns.video().data().records.removeAll(java.util.Arrays.asList(mRecords));
        }
        DownloadService.setiServiceStart(null);
    }

    /** Job: a download of two records leaves one file whose bytes are the two records' streams in order. */
    @Test
    public void downloadOfTwoRecordsLeavesOneJoinedFile() throws Exception
    {
        AirimosCamera hall = DeviceManager.getInstance(mApp).searchCamera("Hall").get(0);
        // the caller's hook, run once the service is created
        DownloadService.setiServiceStart(() -> DownloadService.downNewFile(hall, 7, "2026-12-12 23:59:59",
                "2026-12-12 00:00:00", DownloadService.context));
        mApp.startService(new Intent(mApp, DownloadService.class));
        host.step();
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(R.layout.download_notification_layout,
                shadowOf(notifications).getNotification(7).contentView.getLayoutId());

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(VideoServer.recordBytes("hall-a"));
        expected.write(VideoServer.recordBytes("hall-b"));
        File[] joined = new File[1];
        assertTrue(host.runUntil(() -> {
            File[] files = new File(VodDownloadManager.mDownloadDir).listFiles();
            joined[0] = files != null && files.length == 1 ? files[0] : null;
            return joined[0] != null && joined[0].length() == expected.size();
        }, 30000));
        assertTrue(joined[0].getName(), joined[0].getName().matches("Hall_\\d{14}\\.ts"));
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(joined[0].toPath()));
        assertTrue(StandIns.video().calls().stream().anyMatch(c -> c.startsWith("stopReplay ")));
    }

    private static VideoServer.Record record(String filename, String begin, String end)
    {
        VideoServer.Record record = new VideoServer.Record();
        record.camera = "cam-hall";
        record.filename = filename;
        record.begin = begin;
        record.end = end;
        return record;
    }
}

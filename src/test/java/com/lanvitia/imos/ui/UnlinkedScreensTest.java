package com.lanvitia.imos.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.codec.audio.AudioCodec;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.service.InterphoneService;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.TalkPeer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the screens that nothing in the app opens, started by intent: talk-back, camera capture, intent test. */
public class UnlinkedScreensTest extends AppTestCase
{
    /** Talk-back: microphone samples go µ-law encoded to the peer, and the peer's bytes are decoded and played. */
    @Test
    @Config(shadows = ShadowPcmAudioTrack.class)
    public void talkBackSendsMuLawAndPlaysWhatThePeerSends()
    {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("setting_interphone_server", StandIns.TALK_ADDRESS).commit();
        TalkPeer peer = StandIns.talk();
        // Clears what the shared peer holds, so received() counts only this test's bytes.
        peer.clear();
        byte[] fromPeer = new byte[160];
        short[] samples = new short[160];
        Arrays.fill(samples, (short) -1000);
        // The peer's payload is 160 samples of -1000 passed through the app's own codec, so what
        // the app decodes and plays can be predicted.
        new AudioCodec(1).encode(samples, 0, fromPeer, samples.length);
        peer.setToSend(fromPeer);
        // Every read from any AudioRecord the app opens yields the constant 1000, so every encoded
        // byte sent to the peer should be the same.
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider()
        {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord record)
            {
                return new ShadowAudioRecord.AudioRecordSource()
                {
                    @Override
                    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking)
                    {
                        Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1000);
                        return sizeInShorts;
                    }
                };
            }
        });

        // Without served bindings, the screen's bind to InterphoneService would never connect and
        // nothing would be sent.
        host.serveBindings(InterphoneService.class);
        Interphone screen = host.launch(Interphone.class);
        screen.findViewById(R.id.start_interphone).performClick();
        assertTrue(host.runUntil(() -> peer.received().length >= 320, 10000));
        byte[] received = peer.received();
        // Checking both the first and last byte shows the constant input came out as one repeated
        // code across the whole capture.
        assertEquals((byte) 0xCE, received[0]);
        assertEquals((byte) 0xCE, received[received.length - 1]);
        List<Short> played = ShadowPcmAudioTrack.WRITTEN;
        // The played list is read under its own lock in both places, because samples can be added
        // to it while the test polls.
        assertTrue(host.runUntil(() -> { synchronized (played) { return played.size() >= 160; } }, 10000));
        synchronized (played)
        {
            // The coding keeps only an approximation, so the -1000 the peer encoded plays back as
            // -988.
            assertEquals(-988, (int) played.get(0));
            assertEquals(-988, (int) played.get(159));
        }
        screen.findViewById(R.id.stop_interphone).performClick();
    }

    /** Camera capture: the preview runs on the screen's surface and the timer's autofocus sets the preview callback. */
    @Test
    public void captureScreenSetsThePreviewCallbackOnTheCamera()
    {
        DeviceCaptureActivity screen = host.launch(DeviceCaptureActivity.class);
        SurfaceView surface = (SurfaceView) screen.findViewById(R.id.sfv_capture);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric creates no real surface, so each registered callback is told by hand that a
        // 480 by 320 surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
        {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 320);
        }
        // The Camera is reached by reflection through the screen's helper field, then its shadow
        // shows preview and autofocus state.
        Camera camera = (Camera) field(field(screen, "mCameraUtil"), "mCamera");
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertTrue(host.runUntil(() -> shadowCamera.hasRequestedAutoFocus(), 10000));
        shadowCamera.invokeAutoFocusCallback(true, camera);
        // A frame sized 480 times 320 bytes reaches the preview callback that the autofocus step
        // installed; the log entry proves it ran.
        shadowCamera.invokePreviewCallback(new byte[480 * 320]);
        assertTrue(ShadowLog.getLogsForTag("DeviceCapture").stream().anyMatch(log -> log.msg.contains("onPreviewFrame")));
    }

    /** Intent test: the button sends the recorder's component intent with both extras, which read back. */
    @Test
    public void intentTestButtonSendsBothExtras()
    {
        IntentActivityTest screen = host.launch(IntentActivityTest.class);
        // The button is found by position, the first child of the layout root, since the check
        // uses no id.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("lanvitia.imos.recorder.MainActivity", sent.getComponent().getClassName());
        assertEquals("123456", sent.getStringExtra("resUrl"));
        assertEquals("654321", sent.getSerializableExtra("picUrlList"));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // getParameterByIntent reports through System.out, so output is captured, and the finally
        // block restores it even if the call throws.
        System.setOut(new PrintStream(printed));
        try
        {
            IntentActivityTest receiver = org.robolectric.Robolectric.buildActivity(IntentActivityTest.class, sent).setup().get();
            receiver.getParameterByIntent();
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("picUrlList 654321"));
    }
}

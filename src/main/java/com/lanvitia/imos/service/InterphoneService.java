/*
 * Runs a two-way voice link over one TCP socket as a bindable Android service. startTalk picks
 * capture parameters. RegistTask then connects on a background thread and, on success, starts two
 * workers. RecordThread reads microphone samples, encodes them with the shared AudioCodec and
 * writes them to the socket. PlayThread reads bytes from the same socket, decodes them and plays
 * them. Both workers share mSocket, mIsTalking and the audio fields; stopTalk clears the flag and
 * interrupts them, and each worker releases its own audio object and closes its stream on exit.
 */
package com.lanvitia.imos.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.lanvitia.imos.codec.audio.AudioCodec;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class InterphoneService extends Service {

    /**
     * Read on every loop pass by both worker threads; false makes them leave their loops.
     */
    public boolean mIsTalking;
    /**
     * Overwritten by getAudioParams with the first accepted rate, and used for both AudioRecord
     * and AudioTrack.
     */
    public int mSampleRate = 8000;
    public int mAudioFormat;
    public int mBufferSize;
    public int mChnlConfig;
    public AudioCodec mAudioCodec;
    private static final String TAG = "InterphoneService";
    private final IBinder mBinder = new InterphoneBinder();
    public RecordThread mRecodeThread;
    public PlayThread mPlayThread;
    public Socket mSocket;
    private String mTalkIp;
    private int mTalkPort;
    private static final boolean D = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == mAudioCodec) {
            // Built here only if cleared, since the constructor already creates one.
            mAudioCodec = new AudioCodec(1);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public InterphoneService() {
        super();
        mAudioCodec = new AudioCodec(1);
        mSocket = null;
    }

    @Override
    public void onDestroy() {
        stopTalk();
        super.onDestroy();
    }

    /**
     * 客户端
     * 
     */
    public class InterphoneBinder extends Binder {
        /**
         * Lets a client bound in the same process call the service's public methods directly.
         */
        public InterphoneService getService() {
            return InterphoneService.this;
        }
    }

    public void sayHello(String helloStr) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void startTalk(String ip, int port) {
        mTalkIp = ip;
        mTalkPort = port;
        // Set before the workers exist, so they begin with looping enabled.
        mIsTalking = true;
        getAudioParams();
        // Connecting runs off the main thread, and the workers start only after the socket opens.
        new RegistTask().execute();
    }

    public void stopTalk() {
        // Workers see this on their next loop check. The interrupt also wakes PlayThread from its
        // 20 ms sleep, which throws and sends it to its finally block.
        mIsTalking = false;

        if (null != mRecodeThread) {
            mRecodeThread.interrupt();
        }
        if (null != mPlayThread) {
            mPlayThread.interrupt();
        }

        mSocket = null;
    }

    public void playTemp() {
        getAudioParams();
    }

    /**
     * Tries combinations in nested order, with the rate outermost and the channel innermost, and
     * keeps the first whose minimum buffer size is not ERROR_BAD_VALUE. For example, if 8000 Hz
     * 8-bit mono is rejected, 8000 Hz 8-bit stereo is tried next, then 8000 Hz 16-bit mono. It
     * returns false and leaves the fields unchanged when all sixteen are rejected or throw.
     */
    private boolean getAudioParams() {
        int[] sampleRate = { 8000, 11025, 22050, 44100 };
        int[] audioFormat = { AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT };
        int[] channelConfig = { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO };
        for (int nSampeRate : sampleRate) {
            for (int nAudioFormat : audioFormat) {
                for (int nChanelConfig : channelConfig) {
                    try {
                        int buffsize = AudioRecord.getMinBufferSize(nSampeRate, nChanelConfig, nAudioFormat);
                        if (buffsize != AudioRecord.ERROR_BAD_VALUE) {
                            mSampleRate = nSampeRate;
                            mAudioFormat = nAudioFormat;
                            mChnlConfig = nChanelConfig;
                            mBufferSize = buffsize;
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        return false;
    }

    class RegistTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                mSocket = new Socket(mTalkIp, mTalkPort);
                // Reads on this socket time out after 5 seconds; PlayThread mostly avoids blocking
                // reads by checking available() first.
                mSocket.setSoTimeout(5 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Runs on the main thread; both workers start only when the connection succeeded,
                // and they use the same mSocket.
                mRecodeThread = new RecordThread();
                mRecodeThread.start();
                mPlayThread = new PlayThread();
                mPlayThread.start();
            }
            super.onPostExecute(result);
        }

    }

    class RecordThread extends Thread {
        private AudioRecord mAudioRecord;

        @SuppressWarnings("static-access")
        @Override
        public void run() {
            OutputStream out = null;
            try {
                out = mSocket.getOutputStream();

                /*
                 * public AudioRecord (int audioSource, int sampleRateInHz, int
                 * channelConfig, int audioFormat, int bufferSizeInBytes)
                 * android.permission.RECORD_AUDIO
                 */
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChnlConfig, mAudioFormat,
                        mBufferSize);
                mAudioRecord.startRecording();
                /* 8000 --> 1 second, 320 --> 0.04 second 25 times per secondd */
                short[] buf = new short[320];
                byte[] bufout = new byte[320];

                // Each pass reads up to 320 samples, encodes them into bufout and sends only the
                // encoded length. Empty or failed reads are skipped without sending.
                while (!Thread.currentThread().isInterrupted() && mIsTalking) {
                    int bufReadResult = mAudioRecord.read(buf, 0, 320);
                    if (bufReadResult > 0) {
                        int outputLen = mAudioCodec.encode(buf, 0, bufout, bufReadResult);
                        // 写入buffer数据
                        out.write(bufout, 0, outputLen);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This cleanup runs on every exit path, including a write error, and closes the
                // shared socket, which also ends PlayThread's stream.
                if (null != mAudioRecord) {
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
                if (null != out) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
                if (null != mSocket) {
                    try {
                        mSocket.close();
                    } catch (Exception e) {
                    }
                    mSocket = null;
                }
            }
            super.run();
        }
    }

    class PlayThread extends Thread {
        @Override
        public void run() {
            InputStream in = null;
            AudioTrack audioTrack = null;
            try {
                in = mSocket.getInputStream();
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        mAudioFormat,
                        mBufferSize,
                        AudioTrack.MODE_STREAM);
                audioTrack.play();
                // At most 160 bytes are read per pass, and writeBuf holds up to 160 decoded
                // samples.
                byte[] readBuf = new byte[160];
                short[] writeBuf = new short[160];
                while (!Thread.currentThread().isInterrupted() && mIsTalking) {
                    // Polling available() and sleeping 20 ms when nothing is waiting keeps the
                    // loop checking the interrupt flag and mIsTalking instead of blocking inside
                    // read.
                    if (in.available() > 0) {
                        int bufReadResult = in.read(readBuf);
                        /*
                         * A closed socket gives -1; odd lengths cannot be
                         * decoded, so both are skipped
                         */
                        if (bufReadResult > 0 && bufReadResult % 2 == 0) {
                            int outNum = mAudioCodec.decode(readBuf, writeBuf, bufReadResult);
                            // Only outNum decoded samples are written, so a short read plays a
                            // shorter chunk.
                            audioTrack.write(writeBuf, 0, outNum);
                        }
                    } else {
                        Thread.sleep(20);
                    }
                }
                audioTrack.stop();
                in.close();
                if (null != mSocket) {
                    mSocket.close();
                    mSocket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The track is released on every path; stop is wrapped because it throws if the
                // track is not initialized.
                if (null != audioTrack) {
                    try {
                        audioTrack.stop();
                    } catch (Exception e) {
                    }
                    audioTrack.release();
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
            super.run();
        }
    }
}

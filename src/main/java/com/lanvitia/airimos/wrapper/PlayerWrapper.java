package com.lanvitia.airimos.wrapper;

/**
 * Java side of the native player (libairplayer): one instance per play window. The player reads
 * the stream from the media server on its own thread and reports through the listener.
 */
public class PlayerWrapper
{
    public interface OnNotifyListener
    {
        /**
         * @param cmd 1 = a new frame is ready, 2 = playback has started
         */
        void onNotify(int cmd);
    }

    /** Native player state, 0 after destroy */
    private long mHandle;

    private OnNotifyListener mListener;

    /**
     * Must run before the first PlayerWrapper is constructed, because the constructor calls the
     * native create.
     */
    public static void load()
    {
        System.loadLibrary("airplayer");
    }

    public PlayerWrapper()
    {
        mHandle = create();
    }

    public void setNotifyListener(OnNotifyListener listener)
    {
        mListener = listener;
    }

    /**
     * Called by the native player thread.
     */
    private void postNotify(int cmd)
    {
        // The field is read once into a local, so a listener cleared between the check and the
        // call cannot cause a NullPointerException.
        OnNotifyListener listener = mListener;
        if (listener != null)
        {
            // This runs on the native player thread, not the UI thread, so listeners must post any
            // view work to the UI thread.
            listener.onNotify(cmd);
        }
    }

    private native long create();

    /**
     * Connects to mediaServer:port, sends the play session and plays what arrives; returns at once.
     *
     * @param protocol 0 = TCP
     * @param deviceCategory 1, 2 or 3 (see BaseTask)
     */
    public native void play(String mediaServer, int port, String playSession, int protocol, int deviceCategory);

    public native void stop();

    public native void pause();

    public native void resume();

    public native void mute(boolean mute);

    /**
     * Writes the current picture to path as a BMP file.
     */
    public native void snatch(String path);

    /**
     * Appends the received stream to path until stopRecord.
     */
    public native void startRecord(String path);

    public native void stopRecord();

    public native void destroy();

    public native void initializeRenderer();

    public native void setRendererViewport(int width, int height);

    public native void rendererRender();
}

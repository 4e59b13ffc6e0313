package com.lanvitia.airimos.vmp.bean;

/**
 * Live stream request for the native VMP and IPC clients; the native code reads the fields by name.
 */
public class StartLiveBean
{
    /**
     * Read by name from native code. An unset string stays null, and an unset index is 0: the IPC
     * first stream, a value no VMP stream uses.
     */
    public String mResCode;
    /** VMP: 1 first, 2 and 3 further streams; IPC: 0 first, 1 second */
    public int mStreamIndex;
    public String mLocalIp;
    public int mLocalPort;

    public void setResCode(String resCode)
    {
        mResCode = resCode;
    }

    public int getStreamIndex()
    {
        return mStreamIndex;
    }

    public void setStreamIndex(int streamIndex)
    {
        mStreamIndex = streamIndex;
    }

    public void setLocalIp(String localIp)
    {
        mLocalIp = localIp;
    }

    public void setLocalPort(int localPort)
    {
        mLocalPort = localPort;
    }
}

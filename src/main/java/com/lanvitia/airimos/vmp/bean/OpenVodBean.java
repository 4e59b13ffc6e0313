/*
 * A plain holder filled through its setters before the request goes to the native client; any
 * field not set stays null.
 */
package com.lanvitia.airimos.vmp.bean;

/**
 * Replay request for one recording; the native code reads the fields by name.
 */
public class OpenVodBean
{
    /**
     * The fields are public and non-final so the native side can read them by these exact names;
     * renaming one breaks that lookup.
     */
    public String mResCode;
    public String mLocalIp;
    public String mBeginTime;
    public String mEndTime;
    public String mFileName;

    public void setResCode(String resCode)
    {
        mResCode = resCode;
    }

    public void setLocalIp(String localIp)
    {
        mLocalIp = localIp;
    }

    public void setBeginTime(String beginTime)
    {
        mBeginTime = beginTime;
    }

    public void setEndTime(String endTime)
    {
        mEndTime = endTime;
    }

    public void setFileName(String fileName)
    {
        mFileName = fileName;
    }
}

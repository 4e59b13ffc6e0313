package com.lanvitia.airimos.vmp.bean;

/**
 * Recording query for one camera and a time range ("yyyy-MM-dd HH:mm:ss"); the native code reads
 * the fields by name.
 */
public class QueryReplayBean
{
    public String mCameraCode;
    /**
     * Both times use "yyyy-MM-dd HH:mm:ss". Native code reads the fields by name.
     */
    public String mBeginTime;
    public String mEndTime;

    public QueryReplayBean(String cameraCode, String beginTime, String endTime)
    {
        mCameraCode = cameraCode;
        mBeginTime = beginTime;
        mEndTime = endTime;
    }
}

package com.lanvitia.airimos.parameter;

import com.lanvitia.airimos.bean.RecordInfo;

/**
 * Holds the values to start replay: a camera, a start time, a speed multiple and the recording to
 * play. The camera code defaults to an empty string and the speed defaults to 0.
 */
public class StartReplayParam {
    private RecordInfo mRecodeInfo;// 录像信息
    private String mCameraCode = "";//摄像机标识
    private String mDateTime;//播放时间
    private int mSpeedValue;//倍数

    /**
     * 构造函数
     */
    public StartReplayParam() {
    }

    /**
     * 构造函数
     *
     * @param cameraCode cameraCode
     * @param dateTime   dateTime
     * @param speedValue speedValue
     * @param recordInfo recordInfo
     */
    public StartReplayParam(String cameraCode, String dateTime, int speedValue, RecordInfo recordInfo) {
        mCameraCode = cameraCode;
        mDateTime = dateTime;
        mSpeedValue = speedValue;
        // The RecordInfo is stored by reference through the setter, and null is accepted.
        setRecodeInfo(recordInfo);
    }

    /**
     * 获得摄像机标识
     *
     * @return 摄像机标识
     */
    public String getCameraCode() {
        return mCameraCode;
    }

    /**
     * 设置摄像机标识
     *
     * @param cameraCode 摄像机标识
     */
    public void setCameraCode(String cameraCode) {
        mCameraCode = cameraCode;
    }

    /**
     * 获取播放录像信息
     *
     * @return 录像信息
     */
    public RecordInfo getRecodeInfo() {
        return mRecodeInfo;
    }

    /**
     * 设置播放录像信息
     *
     * @param recodeInfo 录像信息
     */
    public void setRecodeInfo(RecordInfo recodeInfo) {
        mRecodeInfo = recodeInfo;
    }

    /**
     * 获取播放时间
     *
     * @return 播放时间
     */
    public String getDateTime() {
        return mDateTime;
    }

    /**
     * 设置播放时间
     *
     * @param dateTime 播放时间
     */
    public void setDateTime(String dateTime) {
        mDateTime = dateTime;
    }

    /**
     * 获得倍速值
     *
     * @return 倍数
     */
    public int getSpeedValue() {
        return mSpeedValue;
    }

    /**
     * 设置倍速值
     *
     * @param speedValue 倍速值
     */
    public void setSpeedValue(int speedValue) {
        mSpeedValue = speedValue;
    }

}

package com.lanvitia.airimos.parameter;

/**
 * Selects the camera for live view and whether its second stream is used. The second stream is off
 * by default.
 */
public class StartLiveParam {
    private boolean mUseSecondStream; //是否用第二路流
    private String mCameraCode = ""; //摄像机标识

    /**
     * 构造函数
     */
    public StartLiveParam() {
    }

    /**
     * 构造函数
     *
     * @param cameraCode      cameraCode
     * @param useSecondStream useSecondStream
     */
    public StartLiveParam(String cameraCode, Boolean useSecondStream) {
        mCameraCode = cameraCode;
        // A null Boolean here throws NullPointerException when it is unboxed for the primitive
        // setter.
        setUseSecondStream(useSecondStream);
    }

    /**
     * 获得摄像机编号
     *
     * @return 摄像机编号
     */
    public String getCameraCode() {
        return mCameraCode;
    }

    /**
     * 设置摄像机编号
     *
     * @param cameraCode 摄像机编号
     */
    public void setCameraCode(String cameraCode) {
        mCameraCode = cameraCode;
    }

    /**
     * 是否用第二路流
     *
     * @return 是否用第二路流
     */
    public boolean getUseSecondStream() {
        return mUseSecondStream;
    }

    /**
     * 设置是否用第二路流
     *
     * @param useSecondStream useSecondStream
     */
    public void setUseSecondStream(boolean useSecondStream) {
        mUseSecondStream = useSecondStream;
    }

}

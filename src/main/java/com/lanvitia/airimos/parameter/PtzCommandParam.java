package com.lanvitia.airimos.parameter;

/**
 * Holds one PTZ command. The speed1 field is used for up, down, left and right moves, and speed2
 * for zoom in and zoom out.
 */
public class PtzCommandParam {
    private String mCameraCode = "";//摄像机标识
    /**
     * Stores the command value as given, with no range check. It is 0 when the no-argument
     * constructor is used.
     */
    private int mDirection;//ptz操作命令
    private int mSpeed1;//速度1（表示上下左右时）
    private int mSpeed2;//速度2（表示zoom+和zoom-时）

    /**
     * 构造函数
     */
    public PtzCommandParam() {
    }

    /**
     * 构造函数
     *
     * @param cameraCode cameraCode
     * @param direction  direction
     * @param speed1     speed1
     * @param speed2     speed2
     */
    public PtzCommandParam(String cameraCode, int direction,
                           int speed1, int speed2) {
        // Speeds are stored unvalidated, and both start at 0 by default.
        mCameraCode = cameraCode;
        mDirection = direction;
        mSpeed1 = speed1;
        mSpeed2 = speed2;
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
     * @param cameraCode cameraCode
     */
    public void setCameraCode(String cameraCode) {
        mCameraCode = cameraCode;
    }

    /**
     * 获得ptz操作命令
     *
     * @return ptz操作命令
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * 设置ptz操作命令
     *
     * @param direction direction
     */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    /**
     * 获得速度1（表示上下左右时）
     *
     * @return 速度1（表示上下左右时）
     */
    public int getSpeed1() {
        return mSpeed1;
    }

    /**
     * 设置速度1（表示上下左右时）
     *
     * @param speed1 speed1（表示上下左右时）
     */
    public void setSpeed1(int speed1) {
        mSpeed1 = speed1;
    }

    /**
     * 获得速度2（表示zoom+和zoom-时）
     *
     * @return 速度2（表示zoom+和zoom-时）
     */
    public int getSpeed2() {
        return mSpeed2;
    }

    /**
     * 设置速度2（表示zoom+和zoom-时）
     *
     * @param speed2 speed2（表示zoom+和zoom-时）
     */
    public void setSpeed2(int speed2) {
        mSpeed2 = speed2;
    }

}

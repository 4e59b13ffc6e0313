package com.lanvitia.airimos.vmp.bean;

/**
 * One PTZ command for a camera; the native code reads the fields by name.
 */
public class PtzCommandBean
{
    /**
     * The field names and types form the native interface and must stay as they are.
     */
    public String mCameraCode;
    public int mDirection;
    public int mSpeed1;
    public int mSpeed2;

    public PtzCommandBean(String cameraCode, int direction, int speed1, int speed2)
    {
        mCameraCode = cameraCode;
        mDirection = direction;
        mSpeed1 = speed1;
        mSpeed2 = speed2;
    }
}

/*
 * Holds one resource record in mutable fields with paired getters and setters, plus two nested
 * groups of integer constants. Nothing here links the constants to the fields; callers pick a
 * value from ResType or CameraType and store it through setResType or setResSubType.
 */
package com.lanvitia.airimos.bean;

public class ResourceInfo {
    public static class ResType{
        public final static int ORG = 1;
        public final static int CAMERA = 1001;

    }
    /**
     * Values run from 1 to 7 with no gaps, and FIX shares the value 1 with ResType.ORG, so a
     * number alone does not tell which group it came from.
     */
    public static class CameraType{
        public final static int FIX = 1;
        public final static int PTZ = 2;
        public final static int FIX_HD = 3;
        public final static int PTZ_HD = 4;
        public final static int CAR = 5;
        public final static int FIX_NO_CTRL = 6;
        public final static int FIX_NO_CTRL_HD = 7;
    }
    private String mResCode;
    private String mResName;
    private int mResType;
    private int mResSubType;
    /**
     * These are boxed Booleans, so the no-argument constructor leaves them null. The full
     * constructor boxes its primitive arguments, so the getters return null only for objects built
     * empty or explicitly set to null.
     */
    private Boolean mIsOnline;
    private Boolean mIsShared;

    public ResourceInfo() {
        super();
    }

    public ResourceInfo(String mResCode, String mResName, int mResType, int mResSubType, boolean mIsOnline, boolean mIsShared) {
        this.mResCode = mResCode;
        this.mResName = mResName;
        this.mResType = mResType;
        this.mResSubType = mResSubType;
        this.mIsOnline = mIsOnline;
        this.mIsShared = mIsShared;
    }

    public String getResCode() {
        return mResCode;
    }

    public void setResCode(String mResCode) {
        this.mResCode = mResCode;
    }

    public String getResName() {
        return mResName;
    }

    public void setResName(String mResName) {
        this.mResName = mResName;
    }

    public int getResType() {
        return mResType;
    }

    public void setResType(int mResType  ) {
        this.mResType  = mResType;
    }

    public int getResSubType() {
        return mResSubType ;
    }

    public void setResSubType(int mResSubType ) {
        this.mResSubType  = mResSubType;
    }

    public Boolean getIsOnline() {
        return mIsOnline;
    }

    public void setIsOnline(Boolean mIsOnline) {
        this.mIsOnline = mIsOnline;
    }

    public Boolean getIsShared() {
        return mIsShared;
    }

    public void setIsShared(Boolean mIsShared) {
        this.mIsShared = mIsShared;
    }
}

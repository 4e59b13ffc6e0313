/*
 * Reads the display size and density of the Activity's default display on the first getter call
 * and keeps them, so later rotation is not reflected. The context must be an Activity, or the cast
 * throws ClassCastException.
 */
package com.lanvitia.imos.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSize {
    private DisplayMetrics mDisplayMetrics = null;
    private Context mContext = null;

    public ScreenSize(Context context) {
        mContext = context;
    }

    private void _init(Context context) {
        if (mDisplayMetrics == null) {
            mDisplayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        }
    }

    public int getScreenWidth() {
        _init(mContext);
        return mDisplayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        _init(mContext);
        return mDisplayMetrics.heightPixels;
    }

    public float getScreenDensity() {
        _init(mContext);
        return mDisplayMetrics.density;
    }

    /**
     * Smaller side whatever the orientation: 1080×1920 and 1920×1080 both give 1080.
     */
    public int getScreenSmallSize() {
        _init(mContext);
        return mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels ? mDisplayMetrics.heightPixels
                : mDisplayMetrics.widthPixels;
    }

    public int getScreenBigSize() {
        _init(mContext);
        return mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels
                : mDisplayMetrics.heightPixels;
    }
}

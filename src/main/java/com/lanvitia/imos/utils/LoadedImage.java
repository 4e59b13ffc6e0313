package com.lanvitia.imos.utils;

import android.graphics.Bitmap;

/**
 * @description 
 * LoadedImage类
 *
 */
public class LoadedImage
{
    Bitmap mBitmap;

    /**
     * @description
     * LoadedImage method
     * @param bitmap  Bitmap
     */
    LoadedImage(Bitmap bitmap){
        // Package-private constructor: only classes in this package create instances.
        mBitmap = bitmap;
    }

    /**
     * @description
     * LoadedImage method
     * @return Bitmap
     */
    public Bitmap getBitmap()
    {
        return mBitmap;
    }
}

package com.lanvitia.airimos.util;

import android.util.Log;

/**
 * Logging through android.util.Log. Only messages whose priority (Log.VERBOSE .. Log.ERROR) is at
 * least the level set by setLogLevel are written; the default writes everything.
 */
public final class LogUtil
{
    /**
     * Log.VERBOSE is the lowest priority, so by default every method writes.
     */
    private static int sLevel = Log.VERBOSE;

    private LogUtil()
    {
    }

    /**
     * Any int is accepted. A value above Log.ERROR silences all four methods.
     */
    public static void setLogLevel(int level)
    {
        sLevel = level;
    }

    public static void d(String tag, String msg)
    {
        // Example: after setLogLevel(Log.INFO), d is dropped while i, w and e still write.
        if (sLevel <= Log.DEBUG)
        {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg)
    {
        if (sLevel <= Log.INFO)
        {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (sLevel <= Log.WARN)
        {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (sLevel <= Log.ERROR)
        {
            Log.e(tag, msg);
        }
    }
}

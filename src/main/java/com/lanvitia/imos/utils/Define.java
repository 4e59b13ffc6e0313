/*
 * Global mutable settings shared through public static fields, several of them holding replay
 * state that DateTimeTools.DynamicsTime and formatTime write. Nothing here synchronizes access to
 * them.
 */
package com.lanvitia.imos.utils;

import java.util.Calendar;

public class Define {
    public static final float MAX_SCALE = 18.0f;
    public static float movedistance = 0.0f;
    // 首次播放移动的位置
    public static float InitPosition = 36 * 60 * 60;
    /**
     * Has no initializer, so it is null until assigned; formatTime checks for that, but
     * DynamicsTime does not.
     */
    public static Calendar CALENDAR;
    public static String REPLAY_TIME = "2013-05-21 02:00:00";
    public static String oldReplayTime;
    // 未播放开始播放移动的位置
    public static float unreplay_movedistance = 0.0f;
    // 没有replay为false 有replay为true
    public static boolean replayFlag = false;
    public static Calendar UNREPLAY_CALENDAR;
    /**
     * These starting values match the clock part and the date part of the default REPLAY_TIME.
     */
    public static String REPLAY_TIME_DATE = "02:00:00";
    public static String REPLAY_TIME_YMD = "2013-05-21";
    public static int SECONDS = 0;
    public static int MINUTE = 0;
    public static int HOUR = 0;
    public static int DAY = 0;
    public static float AddSECONDS = 0.0f;
    public static String SSECONDS = "00";
    public static String SMINUTE = "00";
    public static String SHOUR = "02";
    public static String SDAY = "02";
    public static boolean selectTime = false;
    public static String oldFileBeginTime;
}

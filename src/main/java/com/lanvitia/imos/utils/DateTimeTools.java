/*
 * Date and time helpers that parse and format text timestamps, mostly in the "yyyy-MM-dd HH:mm:ss"
 * form. They shift timestamps by seconds or days and compare or subtract them, and a nested class
 * does float arithmetic through BigDecimal. Each call builds its own SimpleDateFormat and Calendar
 * in the default locale and time zone, so the methods share no formatter state. DynamicsTime and
 * formatTime are the exceptions: they read or move the shared Define.CALENDAR and write the replay
 * strings kept in Define. Parse failures are printed and then either mapped to a sentinel result
 * or carried on as a null date.
 */
package com.lanvitia.imos.utils;

import com.lanvitia.airimos.bean.RecordInfo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimeTools {

    /**
     * Milliseconds in one 24-hour day (24 × 60 × 60 × 1000), used to turn a millisecond difference
     * into whole days.
     */
    private static final int DAYMillis = 86400000;
    private static int temp;


    /**
     * Places targeTime relative to the range startTime..endTime and returns a code as a float. It
     * gives 0 when the target is inside, 1 when it is after the end, -1 when it is before the
     * start, and 3 when any of the three strings fails to parse.
     */
    static public float compareTime(String startTime, String endTime, String targeTime) {

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            Calendar c = Calendar.getInstance();
            Date date = mFormat.parse(startTime);
            c.setTime(date);
            long timeStart = c.getTimeInMillis();

            date = mFormat.parse(endTime);
            c.setTime(date);
            long timeEnd = c.getTimeInMillis();

            date = mFormat.parse(targeTime);
            c.setTime(date);
            long tiemTarge = c.getTimeInMillis();

            // Both bounds are inclusive, so a target equal to startTime or endTime counts as
            // inside and yields 0.
            if (tiemTarge <= timeEnd && tiemTarge >= timeStart) {


                return 0;
            }


            if (tiemTarge > timeEnd) {

                return 1;
            }

            if (tiemTarge < timeStart) {

                return -1;
            }


            if (tiemTarge < timeEnd) {
                return -2;
            }

            if (tiemTarge > timeStart) {
                return 2;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return 3;
    }

    /**
     * Returns 1 when endTime is later than startTime, 0 when they are equal, -1 when it is
     * earlier, and -2 when either string fails to parse. For example, "2020-01-01 10:00:00"
     * followed by "2020-01-01 09:00:00" gives -1.
     */
    static public float compareTime(String startTime, String endTime) {

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            Calendar c = Calendar.getInstance();
            Date date = mFormat.parse(startTime);
            c.setTime(date);
            long timeStart = c.getTimeInMillis();

            date = mFormat.parse(endTime);
            c.setTime(date);
            long timeEnd = c.getTimeInMillis();
            if (timeEnd > timeStart) {
                return 1;
            } else if (timeStart == timeEnd) {
                return 0;
            } else if (timeEnd < timeStart) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -2;
    }

    /**
     * Returns endTime minus startTime in whole seconds, truncated toward zero, so "2020-01-01
     * 00:00:00" to "2020-01-01 01:30:00" gives 5400. Both times start at 0, so if startTime fails
     * to parse the result is 0. If only endTime fails, the result is minus startTime's epoch
     * seconds.
     */
    static public long compareDate(String startTime, String endTime) {

        long timeStart = 0;
        long timeEnd = 0;
        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            Calendar c = Calendar.getInstance();
            Date date = mFormat.parse(startTime);
            c.setTime(date);
            timeStart = c.getTimeInMillis();
            date = mFormat.parse(endTime);
            c.setTime(date);
            timeEnd = c.getTimeInMillis();
            System.out.println("----timeStart---" + timeStart);
            System.out.println("----timeEnd---" + timeEnd);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return (long) ((timeEnd - timeStart) / 1000);
    }

    /**
     * Converts a colon-separated timestamp such as "2020:03:04 05:06:07" into "2020-03-04
     * 05:06:07". Returns null when the input does not parse.
     */
    static public String photoCreateTimeformat(String photoCreateTime) {

        String time = null;
        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat mpFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            Date date = mFormat.parse(photoCreateTime);
            time = mpFormat.format(date);
            System.out.println("----time---" + time);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Compares two compact "yyyyMMdd" dates and uses the same codes as the two-argument
     * compareTime: 1, 0, -1, or -2 on a parse failure.
     */
    static public float compareDateTime(String startTime, String endTime) {

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyyMMdd", Locale.getDefault());
        try {

            Calendar c = Calendar.getInstance();
            Date date = mFormat.parse(startTime);
            c.setTime(date);
            long timeStart = c.getTimeInMillis();

            date = mFormat.parse(endTime);
            c.setTime(date);
            long timeEnd = c.getTimeInMillis();
            if (timeEnd > timeStart) {
                return 1;
            } else if (timeStart == timeEnd) {
                return 0;
            } else if (timeEnd < timeStart) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -2;
    }

    /**
     * Returns midnight of the day in startTime by formatting only the date part and appending a
     * fixed zero time, so "2020-03-04 15:20:00" becomes "2020-03-04 00:00:00".
     */
    static public String getVideoStartDate(String startTime) {

        Date date = null;
        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        try {
            date = mFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);

        date = c.getTime();
        SimpleDateFormat mFormat1 = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());

        String videoStartTime = mFormat1.format(date) + " 00:00:00";

        return videoStartTime;
    }

    /**
     * Rewrites "yyyy-MM-dd HH:mm:ss" into the compact "yyyyMMddHHmmss" form, so "2020-03-04
     * 05:06:07" becomes "20200304050607".
     */
    static public String getVideoPlayDate(String playTime) {

        Date date = null;
        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        try {

            date = mFormat.parse(playTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);

        date = c.getTime();
        SimpleDateFormat mFormat1 = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault());

        String videoStartTime = mFormat1.format(date);
        return videoStartTime;
    }

    /**
     * Counts whole days from the date in startFileTime to the date in replayTime and ignores the
     * clock time. "2020-01-01 23:00:00" and "2020-01-03 01:00:00" give 2, and a replay date
     * earlier than the start gives a negative count.
     */
    static public long compareFFileTime_Replaytime(String startFileTime,
                                                   String replayTime) {

        // Only the first ten characters, the "yyyy-MM-dd" part, are kept. A shorter string throws
        // StringIndexOutOfBoundsException here, before the try block.
        String s = startFileTime.substring(0, 10);
        String s1 = replayTime.substring(0, 10);
        Date date = null;
        Date replay_date = null;
        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        try {

            date = mFormat.parse(s);
            replay_date = mFormat.parse(s1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        c.setTime(date);
        long start_Time = c.getTimeInMillis();

        c.setTime(replay_date);
        long replay_Time = c.getTimeInMillis();

        // Integer division truncates toward zero, so any part of a day left over is dropped.
        return (long) (replay_Time - start_Time) / (DAYMillis);
    }

    /**
     * Returns the current time moved back n days with the clock time kept; a negative n moves
     * forward.
     */
    static public String getDate(int n) {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());

        c.add(Calendar.DATE, -n);

        Date date = c.getTime();

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        String gRtnStr = mFormat.format(date);
        System.out.println("gRtnStr" + gRtnStr);
        return gRtnStr;
    }

    static public String getCurDate() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());

        Date date = c.getTime();

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        String gRtnStr = mFormat.format(date);
        System.out.println("gRtnStr" + gRtnStr);
        return gRtnStr;
    }

    /**
     * Returns replayTime one second earlier. Calendar carries across boundaries, so "2020-01-01
     * 00:00:00" becomes "2019-12-31 23:59:59".
     */
    static public String getLowTime(String replayTime) {

        Date date = null;

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            date = mFormat.parse(replayTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();

        c.setTime(date);
        c.add(Calendar.SECOND, -1);

        date = c.getTime();

        String gRtnStr = mFormat.format(date);

        return gRtnStr;
    }

    /**
     * Returns replayTime one second later and carries into the next minute, hour or day as needed,
     * so "2020-01-01 23:59:59" becomes "2020-01-02 00:00:00".
     */
    static public String getHightTime(String replayTime) {

        Date date = null;

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            date = mFormat.parse(replayTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();

        c.setTime(date);
        c.add(Calendar.SECOND, 1);

        date = c.getTime();

        String gRtnStr = mFormat.format(date);

        return gRtnStr;
    }

    /**
     * Returns today's date with a fixed "00:00:00", the first second of the day. getLastSystemDate
     * gives the matching end of the day.
     */
    static public String getSystemDate() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());

        Date date = c.getTime();

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());

        String systemDate = mFormat.format(date) + " 00:00:00";

        return systemDate;
    }

    /**
     * Returns today's date with "23:59:59" appended, the last whole second of the current day.
     */
    static public String getLastSystemDate() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());

        Date date = c.getTime();

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());

        String systemDate = mFormat.format(date) + " 23:59:59";

        return systemDate;
    }

    static public Date getFThreeSystemDate() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());

        return c.getTime();
    }

    /**
     * Uses the deprecated Date.getYear, which gives the year minus 1900, so a date two days ahead
     * that falls in 2024 yields "124".
     */
    static public String getFthreeSystemDate_Year() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());
        c.add(Calendar.DATE, 2);

        String year = Integer.toString(c.getTime().getYear());

        return year;
    }

    /**
     * Date.getMonth counts from 0, so the month two days ahead comes out as "0" for January
     * through "11" for December.
     */
    static public String getFthreeSystemDate_Month() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());
        c.add(Calendar.DATE, 2);

        String month = Integer.toString(c.getTime().getMonth());

        return month;
    }

    /**
     * Date.getDay gives the day of the week, 0 for Sunday through 6 for Saturday, here for the
     * date two days ahead.
     */
    static public String getFthreeSystemDate_Day() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());
        c.add(Calendar.DATE, 2);

        String day = Integer.toString(c.getTime().getDay());

        return day;
    }

    /**
     * Returns the same value as getFthreeSystemDate_Year but for today: the year minus 1900.
     */
    static public String getSystemDate_Year() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());
        String year = Integer.toString(c.getTime().getYear());

        return year;
    }

    /**
     * Returns today's month, counted from 0 for January.
     */
    static public String getSystemDate_Month() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());
        String month = Integer.toString(c.getTime().getMonth());

        return month;
    }

    /**
     * Returns today's weekday, with 0 for Sunday.
     */
    static public String getSystemDate_Day() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());
        String day = Integer.toString(c.getTime().getDay());

        return day;
    }

    /**
     * Formats the shared Define.CALENDAR and stores the result three ways in Define, then returns
     * the full timestamp. The full timestamp goes to REPLAY_TIME, the clock part to
     * REPLAY_TIME_DATE and the date part to REPLAY_TIME_YMD. Define.CALENDAR has no initial value,
     * so it must be assigned before this is called.
     */
    public static String DynamicsTime() {

        Date date = Define.CALENDAR.getTime();

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String gRtnStr = mFormat.format(date);
        Define.REPLAY_TIME = gRtnStr;
        SimpleDateFormat mFormat1 = new SimpleDateFormat(
                "HH:mm:ss", Locale.getDefault());
        Define.REPLAY_TIME_DATE = mFormat1.format(date);

        SimpleDateFormat mFormat2 = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        Define.REPLAY_TIME_YMD = mFormat2.format(date);
        return gRtnStr;
    }

    /**
     * Parses time, moves Define.CALENDAR to it when that calendar exists, and refreshes
     * REPLAY_TIME_DATE and REPLAY_TIME_YMD, while REPLAY_TIME is left as it was. The default
     * lenient parse normalizes out-of-range fields, so "2020-01-01 25:00:00" comes back as
     * "2020-01-02 01:00:00".
     */
    public static String formatTime(String time) {
        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;


        try {
            date = mFormat.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The null check lets this run before any calendar is set up, and the Define strings are
        // still updated.
        if (Define.CALENDAR != null) {
            Define.CALENDAR.setTime(date);
        }
        String gRtnStr = mFormat.format(date);

        SimpleDateFormat mFormat1 = new SimpleDateFormat(
                "HH:mm:ss", Locale.getDefault());

        Define.REPLAY_TIME_DATE = mFormat1.format(date);

        SimpleDateFormat mFormat2 = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());

        Define.REPLAY_TIME_YMD = mFormat2.format(date);
        return gRtnStr;
    }

    /**
     * Parses only the leading "yyyy-MM-dd" of startTime and steps back one day plus 23:59:59. This
     * lands on one second past midnight two days earlier, so "2020-01-10" gives "2020-01-08
     * 00:00:01". Returns null if the date does not parse.
     */
    static public String endTime(String startTime) {

        String gRtnStr = null;
        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        try {

            mFormat.parse(startTime);

            Date date1 = mFormat.parse(startTime);

            Calendar c = Calendar.getInstance();

            c.setTime(date1);
            c.add(Calendar.DATE, -1); // 今天的时间减一天
            // Together these three steps take 23 hours 59 minutes 59 seconds off the start of the
            // previous day.
            c.add(Calendar.SECOND, -59);
            c.add(Calendar.HOUR, -23);
            c.add(Calendar.MINUTE, -59);

            date1 = c.getTime();
            SimpleDateFormat mFormat1 = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            gRtnStr = mFormat1.format(date1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return gRtnStr;
    }

    /**
     * Joins the current year and the four years before it with no separator, so 2024 gives
     * "20242023202220212020".
     */
    static public String getYearNum() {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());

        int y = c.get(Calendar.YEAR);

        String year = Integer.toString(y) + Integer.toString(y - 1)
                + Integer.toString(y - 2) + Integer.toString(y - 3)
                + Integer.toString(y - 4);

        return year;
    }

    /**
     * Converts each float operand with Float.toString and does the operation in BigDecimal, so the
     * shortest decimal form of each float is used rather than its binary value. For example, 0.1f
     * plus 0.2f is computed as 0.1 + 0.2 = 0.3 before converting back. NaN or infinite inputs make
     * the BigDecimal constructor throw NumberFormatException.
     */
    public static class FloatUtility {

        /**
         * * 提供精确的加法运算。
         *
         * @param f1 被加数
         * @param f2 加数
         * @return 两个参数的和
         */
        public static float add(float f1, float f2) {
            // Going through the string form keeps the float's printed digits, whereas new
            // BigDecimal(double) would carry its full binary expansion.
            BigDecimal mbd1 = new BigDecimal(Float.toString(f1));
            BigDecimal mbd2 = new BigDecimal(Float.toString(f2));
            return mbd1.add(mbd2).floatValue();

        }

        /**
         * * 提供精确的减法运算。
         *
         * @param f1 被减数
         * @param f2 减数
         * @return 两个参数的差
         */
        public static float subtract(float f1, float f2) {
            BigDecimal mbd1 = new BigDecimal(Float.toString(f1));
            BigDecimal mbd2 = new BigDecimal(Float.toString(f2));
            return mbd1.subtract(mbd2).floatValue();
        }

        /**
         * * 提供精确的乘法运算。
         *
         * @param f1 被乘数
         * @param f2 乘数
         * @return 两个参数的积
         */
        public static float multiply(float f1, float f2) {
            BigDecimal mbd1 = new BigDecimal(Float.toString(f1));
            BigDecimal mbd2 = new BigDecimal(Float.toString(f2));
            return mbd1.multiply(mbd2).floatValue();
        }

        /**
         * * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到小数点后16位。
         *
         * @param f1 被除数
         * @param f2 除数
         * @return 两个参数的商
         */
        public static float divide(float f1, float f2) {

            BigDecimal mbd1 = new BigDecimal(Float.toString(f1));
            BigDecimal mbd2 = new BigDecimal(Float.toString(f2));
            // A zero divisor throws ArithmeticException. Otherwise the quotient is kept to 16
            // decimal places with half-even rounding before it is narrowed to float, so 1f / 3f
            // first becomes 0.3333333333333333.
            return mbd1.divide(mbd2, 16, BigDecimal.ROUND_HALF_EVEN).floatValue();
        }

        /**
         * 取余
         */
        public static float remainder(float f1, float f2) {
            BigDecimal mbd1 = new BigDecimal(Float.toString(f1));
            BigDecimal mbd2 = new BigDecimal(Float.toString(f2));
            // A zero divisor throws ArithmeticException. The result takes the sign of f1, so -7
            // and 3 give -1.
            return mbd1.remainder(mbd2).floatValue();
        }

    }

    /**
     * Returns the current time moved forward n seconds; a negative n moves it back.
     */
    public static String getFutureDate(int n) {

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());

        c.add(Calendar.SECOND, n);
        Date date = c.getTime();

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        String gRtnStr = mFormat.format(date);
        System.out.println("getFutureDate" + gRtnStr);
        return gRtnStr;
    }

    /**
     * Adds up the span of every record, which compareDate computes in seconds from getBeginTime to
     * getEndTime, and returns the total as a decimal string. An empty list gives "0".
     */
    public static String lifecycle(List<RecordInfo> infos) {

        long total = 0;
        for (RecordInfo videoRecordInfo : infos) {
            total += compareDate(
                    videoRecordInfo.getBeginTime(),
                    videoRecordInfo.getEndTime());
        }

        String lifecycleHour = Long.toString(total);

        return lifecycleHour;
    }

    /**
     * Appends an underscore and the current local time as "yyyyMMddHHmmss", so "rec" becomes
     * "rec_20200304050607".
     */
    public static String getFileName(String name) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault());
        String date = format.format(new Date(System.currentTimeMillis()));
        String fileName = name + "_" + date;
        return fileName;
    }

    public static String getDateEN() {
        SimpleDateFormat format1 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date1 = format1.format(new Date(System.currentTimeMillis()));
        return date1;
    }

    /**
     * Parses the time and reformats it with the same pattern, which normalizes lenient
     * out-of-range values, so "2020-01-31 24:00:00" becomes "2020-02-01 00:00:00".
     */
    public static String formatCycleTime(String time) {
        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;

        try {
            date = mFormat.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat mFormat1 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        String gRtnStr = mFormat1.format(date);
        return gRtnStr;
    }

    /**
     * Works out how long a label has left by subtracting its age in seconds from cycleTime, a
     * whole number of seconds. The age runs from photoCreateTime, given in colon-separated form,
     * to now. A remainder of zero or less gives the expired message; otherwise the time is shown
     * in hours, or in days once above 24 hours. A cycleTime that is not a number throws
     * NumberFormatException.
     */
    public static String lifecycleTime(String photoCreateTime, String cycleTime) {

        String s = photoCreateTimeformat(photoCreateTime);

        String curTime = getCurDate();

        long count = compareDate(s, curTime);

        long value = Long.parseLong(cycleTime) - count;
        String result;
        if (value <= 0) {
            result = "该标签已过期";
        } else {
            long value_day = value / (60 * 60);
            result = "大约" + value_day + "小时后过期";
            // Exactly 24 hours stays in hours, and above that integer division truncates. For
            // example, cycleTime "172800" with 3600 seconds gone leaves 169200 seconds, which is
            // 47 hours and is shown as 1 day.
            if (value_day > 24) {
                value_day /= 24;
                result = "大约" + value_day + "天后过期";
            }
        }
        return result;
    }

    /**
     * Returns midnight of the day n days before time, so "2020-03-04 15:00:00" with n = 3 gives
     * "2020-03-01 00:00:00".
     */
    static public String getNTime(String time, int n) {

        Date date = null;

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            date = mFormat.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        c.add(Calendar.DATE, -n);

        date = c.getTime();

        SimpleDateFormat mFormat1 = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());

        String gRtnStr = mFormat1.format(date) + " 00:00:00";

        System.out.println("getNTime gRtnStr" + gRtnStr);
        return gRtnStr;
    }

    /**
     * Returns time moved back n seconds in the same format; a negative n moves it forward.
     */
    static public String getNSecondTime(String time, int n) {

        Date date = null;

        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            date = mFormat.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();

        c.setTime(date);

        c.add(Calendar.SECOND, -n);

        date = c.getTime();

        String gRtnStr = mFormat.format(date);

        System.out.println("getNSecondTime gRtnStr" + gRtnStr);
        return gRtnStr;
    }

}

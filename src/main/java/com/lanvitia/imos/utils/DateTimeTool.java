/*
 * Static date helpers that work from the current date shifted by a month offset, and convert
 * between compact digit strings (yyyyMMdd, yyyyMMddHHmmss) and display formats. Each call builds
 * its own Calendar and SimpleDateFormat with the default locale, so the methods share no state.
 */
package com.lanvitia.imos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 时间格式化工具类
 * 
 */
public class DateTimeTool {

    /**
     * 获取某月天数
     * 
     * @param preMonth
     * @return
     */
    public static int dayOfMonth(int preMonth) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // preMonth is an offset from now, so 0 is the current month and -1 is the previous one.
        cal.add(Calendar.MONTH, preMonth);
        // For example, an offset landing in February gives 28 or 29, depending on the year.
        int totalDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return totalDay;
    }

    public static String searchMonth(int preMonth) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, preMonth);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        Date date = cal.getTime();
        String time = mFormat.format(date);
        return time;
    }

    public static String selectedTime(int preDay, int preMonth) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, preMonth);
        Date date = cal.getTime();
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        String time = mFormat.format(date);
        // Counts back from the month's last day; in a 30-day month, preDay 0 gives 30 and preDay 5
        // gives 25.
        int day = dayOfMonth(preMonth) - preDay;
        // Pads a single-digit day to two digits, for example 7 becomes 07, so the result stays in
        // yyyyMMdd form.
        if (day < 10) {
            time += "0" + day;
        } else {
            time += day;
        }
        return time;
    }

    /**
     * 格式化日期
     * 
     * @param time
     *            格式yyyyMMdd yyyy年MM月dd日
     * @return
     */
    private static String formatDate(String time) {
        Date date = null;
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            date = mFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat mFormat1 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        String formatTime = mFormat1.format(date);
        return formatTime;
    }

    /**
     * 格式化文件录制时间
     * 
     * @param time
     * @return
     */
    public static String formatFileDate(String time) {
        Date date = null;
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        try {
            date = mFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat mFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String formatTime;
        // Input that fails to parse leaves date null and returns this fixed placeholder instead of
        // throwing.
        if (date == null) {
            formatTime = "0000-00-00 00:00:00";
        } else {
            formatTime = mFormat1.format(date);
        }
        return formatTime;
    }

    /**
     * Produces the same yyyyMMdd form that selectedTime builds and formatDate reads.
     */
    public static String date2String(Date date) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String formatTime = mFormat.format(date);
        return formatTime;
    }

}

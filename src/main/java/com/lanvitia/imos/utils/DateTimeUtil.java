package com.lanvitia.imos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm:ss" strings, day keys as "yyyy-MM-dd" and timestamps in
 * milliseconds, all in the default time zone. Comparisons return the sign of (a - b).
 */
public final class DateTimeUtil {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_PATTERN = "yyyy-MM-dd";

	private DateTimeUtil() {
	}

	// SimpleDateFormat is not thread-safe, so each call gets its own
	private static SimpleDateFormat newFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault());
	}

	/**
	 * Milliseconds of a full time string; 0 if it does not parse.
	 */
	public static long str2ts(String dateTime) {
		return getMSecondsByDate(dateTime, newFormat(TIME_PATTERN));
	}

	/**
	 * Full time string of a timestamp in milliseconds.
	 */
	public static String ts2str(long ms) {
		return newFormat(TIME_PATTERN).format(new Date(ms));
	}

	/**
	 * Day key of a full time string, e.g. "2020-03-04 05:06:07" gives "2020-03-04"; null if it
	 * does not parse.
	 */
	public static String getDayByTime(String dateTime) {
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
			// over instead of failing.
			return newFormat(DAY_PATTERN).format(newFormat(TIME_PATTERN).parse(dateTime));
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Negative if time a is earlier than b, 0 if equal, positive if later.
	 */
	public static int compareTime(String a, String b) {
		// A time that does not parse counts as timestamp 0.
		return Long.compare(str2ts(a), str2ts(b));
	}

	/**
	 * Negative if day key a is earlier than b, 0 if the same day, positive if later.
	 */
	public static int compareDate(String dayA, String dayB) {
		SimpleDateFormat format = newFormat(DAY_PATTERN);
		// Day keys that do not parse also count as 0.
		return Long.compare(getMSecondsByDate(dayA, format), getMSecondsByDate(dayB, format));
	}

	/**
	 * Milliseconds of a date string in the given format; 0 if it does not parse.
	 */
	public static long getMSecondsByDate(String date, SimpleDateFormat format) {
		// Callers share static formats across threads
		synchronized (format) {
			try {
				return format.parse(date).getTime();
			} catch (ParseException e) {
				return 0;
			}
		}
	}

	public static String getStrDateAndTimeByMSeconds(long ms, SimpleDateFormat format) {
		synchronized (format) {
			return format.format(new Date(ms));
		}
	}

	/**
	 * Midnight of the day before a day key, in milliseconds; format is the full time format.
	 */
	public static long getBDateByCurrentDate(String day, SimpleDateFormat format) {
		return addDays(day, format, -1);
	}

	/**
	 * Midnight of the day after a day key, in milliseconds; format is the full time format.
	 */
	public static long getFDateByCurrentDate(String day, SimpleDateFormat format) {
		return addDays(day, format, 1);
	}

	private static long addDays(String day, SimpleDateFormat format, int days) {
		Calendar c = Calendar.getInstance();
		// Midnight is appended so the full time format can parse a day key. Calendar handles month
		// and year ends: "2020-03-01" with -1 gives midnight of 2020-02-29.
		c.setTimeInMillis(getMSecondsByDate(day + " 00:00:00", format));
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	/**
	 * True if the timestamp falls on a day after today; format is the full time format.
	 */
	public static boolean isMornThanToday(long ms, SimpleDateFormat format) {
		// The text before the first space is the day only when format is the full time format.
		String day = getStrDateAndTimeByMSeconds(ms, format).split(" ")[0];
		String today = newFormat(DAY_PATTERN).format(new Date());
		// Compared by day, so a later time today does not count.
		return compareDate(day, today) > 0;
	}

	public static int getHourByMSeconds(long ms) {
		return getField(ms, Calendar.HOUR_OF_DAY);
	}

	public static int getMinuteByMSeconds(long ms) {
		return getField(ms, Calendar.MINUTE);
	}

	public static int getSecondByMSeconds(long ms) {
		return getField(ms, Calendar.SECOND);
	}

	/**
	 * Fields are read in the default time zone.
	 */
	private static int getField(long ms, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(field);
	}
}

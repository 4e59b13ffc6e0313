package com.lanvitia.imos.utils;

/**
 * Month pages of the file calendar: the middle page is the current month, the pages before and
 * after it are the months before and after.
 */
public final class LunarCalendar {

	/** Months shown on each side of the current month. */
	private static final int MONTHS_EACH_SIDE = 50;

	private LunarCalendar() {
	}

	/**
	 * Number of month pages; even, so that getMaxPageCount() / 2 is the current month.
	 */
	public static int getMaxPageCount() {
		// 100 pages: page 50 is the current month, page 0 fifty months before, page 99 forty-nine
		// after.
		return MONTHS_EACH_SIDE * 2;
	}
}

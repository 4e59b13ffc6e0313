/*
 * Validates input: it checks whether an EditText is blank and marks it visually, and it tests user
 * name, password and device name strings against fixed rules.
 */
package com.lanvitia.imos.utils;

import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidityUtil {

	private static final int INVALID_BACKGROUND_COLOR = 0x66e74c3c;
	public static final int FLAG_CHECK_EMPTY = 0x0;

	/**
	 * Only FLAG_CHECK_EMPTY is tested, and any other flag returns true without touching the view.
	 * Whitespace-only text counts as empty, and a non-empty field has its background removed.
	 */
	public static boolean check(EditText et, int flag) {
		if (flag == FLAG_CHECK_EMPTY) {
			if (et.getText().toString().trim().isEmpty()) {
				et.setBackgroundColor(INVALID_BACKGROUND_COLOR);
				return false;
			} else
				et.setBackgroundDrawable(null);
		}
		return true;
	}

	public static boolean checkUserName(String user) {
		// A letter followed by 5 to 19 letters, digits or underscores, so 6 to 20 characters in
		// all: a12345 passes and 1abcde fails.
		String strPattern = "^[a-zA-Z][a-zA-Z0-9_]{5,19}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(user);
		return m.matches();
	}

	public static boolean checkPassword(String password) {

		// Needs a length of 6 to 20 and at least two of letters, digits and other characters:
		// abc123 and abc!!! pass, abcdef fails.
		return !(null == password || password.length() < 6 || password.length() > 20)
				&& ((Pattern.compile("[a-zA-Z]+").matcher(password).find() && Pattern.compile("[0-9]+").matcher(password).find())
				|| (Pattern.compile("[a-zA-Z]+").matcher(password).find() && Pattern.compile("[^a-zA-Z0-9]+").matcher(password)
				.find()) || (Pattern.compile("[0-9]+").matcher(password).find() && Pattern.compile("[^a-zA-Z0-9]+")
				.matcher(password).find()));
	}

	public static boolean checkDeviceName(String deviceName) {
		// Like checkUserName, but hyphens are also allowed and the length is 4 to 20.
		String strPattern = "^[a-zA-Z][a-zA-Z0-9_-]{3,19}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(deviceName);
		return m.matches();
	}
}

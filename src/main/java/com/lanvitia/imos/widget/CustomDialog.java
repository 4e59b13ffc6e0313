package com.lanvitia.imos.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog. Its Builder is a plain AlertDialog.Builder; the look comes from the
 * themed context the callers pass (R.style.MyTheme).
 */
public class CustomDialog {

	public static class Builder extends AlertDialog.Builder {

		/**
		 * Adds nothing of its own; the theme has to come with the context passed in.
		 */
		public Builder(Context context) {
			super(context);
		}
	}
}

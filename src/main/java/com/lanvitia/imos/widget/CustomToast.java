package com.lanvitia.imos.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts through one shared Toast, so a new message replaces the one on screen instead of
 * queueing behind it.
 */
public class CustomToast {

	private static Toast mToast = null;

	public static void showToast(Context context, String text, int duration) {
		if (mToast != null) {
			// Cancelling hides the previous message at once instead of letting it finish.
			mToast.cancel();
		}
		// The application context keeps the static Toast from holding on to an Activity.
		mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		mToast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}

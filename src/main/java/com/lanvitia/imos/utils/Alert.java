/*
 * Thin helpers that build and show the app's standard dialogs and toasts: yes/no confirmation
 * dialogs, a modal progress dialog and short toasts. Each int overload resolves a string resource
 * first and then behaves like its String twin.
 */
package com.lanvitia.imos.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.widget.CustomToast;

public class Alert {

	public static Dialog show(Context cnt, String msg, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		// The text goes in the title, not the message area. listener1 runs on the confirm button
		// and listener2 on cancel; a button closes the dialog even when its listener is null.
		Dialog dialog = new AlertDialog.Builder(cnt).setTitle(msg)
				.setPositiveButton(cnt.getString(R.string.btn_sure), listener1)
				.setNegativeButton(cnt.getString(R.string.btn_cancel), listener2)
				.create();
		dialog.show();
		return dialog;
	}

	public static Dialog show(Context cnt, int res_id, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		Dialog dialog = new AlertDialog.Builder(cnt).setTitle(cnt.getString(res_id))
				.setPositiveButton(cnt.getString(R.string.btn_sure), listener1)
				.setNegativeButton(cnt.getString(R.string.btn_cancel), listener2)
				.create();
		dialog.show();
		return dialog;
	}

	public static ProgressDialog progress(Context cnt, String msg) {
		ProgressDialog progressDialog = new ProgressDialog(cnt);
		progressDialog.setMessage(msg);
		// Not cancelable, so the back key leaves it up, and the caller must dismiss the returned
		// dialog.
		progressDialog.setCancelable(false);
		// Any exception from show is swallowed, so the dialog is returned even when it never
		// appeared.
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
		return progressDialog;
	}

	public static ProgressDialog progress(Context cnt, int res_id) {
		return progress(cnt, cnt.getString(res_id));
	}

	public static ProgressDialog progress(Context cnt) {
		// With no text given, the common loading string is shown.
		return progress(cnt, cnt.getString(R.string.common_loading));
	}

	public static void Toast(Context cnt, String msg) {
		CustomToast.showToast(cnt, msg, Toast.LENGTH_SHORT);
	}

	public static void Toast(Context cnt, int res_id) {
		CustomToast.showToast(cnt, res_id, Toast.LENGTH_SHORT);
	}
}

/*
 * Checks a remote JSON file for a newer app version and, if there is one, offers to download and
 * install it. checkUpdate fetches the file and parses it with Gson into VersionInfo. It compares
 * verCode with the installed code from ServerDefine and either opens showUpdateDialog or reports
 * that there is no update. The dialog's confirm button starts a DownloadTask whose finish callback
 * launches the package installer. Results reach the caller through OnUpdateCheckListener.
 */
package com.lanvitia.imos.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanvitia.imos.listeners.OnSyncFinishListener;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.task.DownloadTask;
import com.lanvitia.imos.widget.CustomDialog;

import java.io.File;
import java.util.Locale;

import org.apache.http.Header;

public class UpdateUtil {

	private static final String UPDATE_BASE_URL = "http://mycloud.updates.example/android/";

	/**
	 * Receives true only from the download finish callback, after the installer has been launched;
	 * parse errors, no newer version, request failure and cancel all report false.
	 */
	public interface OnUpdateCheckListener {
		void onUpdateChecked(boolean appUpdated);
	}

	public static void checkUpdate(final Context context, final boolean ignoreNormal,
			final OnUpdateCheckListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The request times out after 5000 ms, and the next line allows at most one retry with
		// 1000 ms between attempts.
		client.setTimeout(5000);
		client.setMaxRetriesAndTimeout(1, 1000);
		String language = Locale.getDefault().getLanguage();
		String updateJson;
		// Only the language code zh picks update.json; every other locale reads update-en.json.
		if ("zh".equals(language))
			updateJson = UPDATE_BASE_URL + "update.json";
		else
			updateJson = UPDATE_BASE_URL + "update-en.json";

		client.get(updateJson, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("checkUpdate:", new String(responseBody));
				Gson gson = new Gson();
				VersionInfo version;
				try {
					// Gson fills VersionInfo by matching JSON keys to its field names; a key that
					// is absent leaves its field at the default, such as verCode 0.
					version = gson.fromJson(new String(responseBody), VersionInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null)
						listener.onUpdateChecked(false);
					return;
				}
				// Example: a server verCode of 12 against an installed 11 opens the dialog, while
				// 11 against 11 takes the no-update branch.
				if (version.getVerCode() > ServerDefine.getVerCode(context)) {
					showUpdateDialog(context, version, listener);
				} else {
					// ignoreNormal suppresses only the toast here and in onFailure; the listener
					// is still told the result.
					if (!ignoreNormal)
						Toast.makeText(context, context.getString(R.string.LABEL_SETTING_NOUPDATE), Toast.LENGTH_SHORT).show();
					if (listener != null)
						listener.onUpdateChecked(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.d("checkUpdate:", "onFailure", error);
				if (!ignoreNormal)
					Toast.makeText(context, context.getString(R.string.LABEL_SETTING_CHECK_UPDATE_FAILED),
							Toast.LENGTH_SHORT).show();
				if (listener != null)
					listener.onUpdateChecked(false);
			}
		});
	}

	@SuppressLint("DefaultLocale")
	private static void showUpdateDialog(final Context context, final VersionInfo version,
			final OnUpdateCheckListener listener) {
		// The title resource is a format pattern that receives verName.
		String title = String.format(context.getString(R.string.LABEL_SETTING_UPDATE_NEW_VERSION_TITLE),
				version.getVerName());
		String content = version.getContent();
		// A forced update only adds a notice to the message; both buttons are still built, so
		// cancel still reports false.
		if (version.isForce())
			content = content + "\n\n" + context.getString(com.lanvitia.imos.resale.R.string.TIP_IMPORTENT_UPDATE);
		Dialog dialog = new CustomDialog.Builder(new ContextThemeWrapper(context, R.style.MyTheme))
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(context.getText(R.string.LABEL_UPDATE_NOW),

						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The package is fetched from the same base URL as the JSON, under
								// the apkName the server supplied.
								String url = UPDATE_BASE_URL + version.getApkName();
								DownloadTask download = new DownloadTask(context, url);
								download.setOnSyncFinishListener(new OnSyncFinishListener() {
									@Override
									public void onSyncFinish(Context ctx) {
										// The installer is given mycloud.apk in external storage,
										// so this path must match where DownloadTask saves the
										// file.
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setDataAndType(
												Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "mycloud.apk")),
												"application/vnd.android.package-archive");
										context.startActivity(intent);
										if (listener != null)
											listener.onUpdateChecked(true);
									}
								});
								download.execute();
							}
						})

				.setNegativeButton(context.getText(R.string.LABEL_CANCEL), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						if (listener != null)
							listener.onUpdateChecked(false);
					}
				}).create();

		dialog.show();
	}

	/**
	 * Gson reads and writes these fields through reflection, so the field names must match the
	 * JSON keys exactly.
	 */
	class VersionInfo {
		private String appName;
		private String apkName;
		private String verName;
		private int verCode;
		private String content;
		private boolean force;

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getApkName() {
			return apkName;
		}

		public void setApkName(String apkName) {
			this.apkName = apkName;
		}

		public String getVerName() {
			return verName;
		}

		public void setVerName(String verName) {
			this.verName = verName;
		}

		public int getVerCode() {
			return verCode;
		}

		public void setVerCode(int verCode) {
			this.verCode = verCode;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public boolean isForce() {
			return force;
		}

		public void setForce(boolean force) {
			this.force = force;
		}
	}
}

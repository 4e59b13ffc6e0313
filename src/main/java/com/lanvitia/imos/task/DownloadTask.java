/*
 * Downloads a URL into a file named mycloud.apk in external storage, while a horizontal progress
 * dialog tracks the bytes received. doInBackground returns 1 on success and 0 on an I/O failure.
 * onPostExecute dismisses the dialog, then shows a failure toast for 0 or calls the optional
 * finish listener for 1. For the listener to run, setOnSyncFinishListener must be called before
 * the task finishes.
 */
package com.lanvitia.imos.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.lanvitia.imos.listeners.OnSyncFinishListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class DownloadTask extends AsyncTask<Void, Integer, Integer> {

	private Context mCtx;
	private OnSyncFinishListener onSyncFinishListener;
	private String mUrlString;
	/**
	 * Stays false until the first progress update sets the dialog's maximum; later updates only
	 * add to the progress.
	 */
	private boolean isFirstRun;
	private ProgressDialog mLoadingDialog;

	public void setOnSyncFinishListener(OnSyncFinishListener onSyncFinishListener) {
		this.onSyncFinishListener = onSyncFinishListener	;
	}

	public DownloadTask(Context ctx, String urlString) {
		mCtx = ctx;
		onSyncFinishListener = null;
		mUrlString = urlString;
		mLoadingDialog = new ProgressDialog(mCtx);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			URL url = new URL(mUrlString);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			InputStream is = httpUrlConnection.getInputStream();
			FileOutputStream fileOutputStream = null;
			if (null != is) {
				File file = new File(Environment.getExternalStorageDirectory(), "mycloud.apk");
				// 获取到文件的大小
				Integer[] toatl = new Integer[2];
				// The first update carries the total length and zero progress. getContentLength
				// returns -1 when the server sends no length.
				toatl[0] = httpUrlConnection.getContentLength();
				toatl[1] = 0;
				publishProgress(toatl);

				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int count = 0;
				while (true) {
					// 循环读取
					int ch = is.read(buf);
					if (ch == -1) {
						break;
					}
					fileOutputStream.write(buf, 0, ch);
					count += ch;

					// Each update adds only this chunk's byte count, not the running total,
					// because onProgressUpdate increments rather than sets. For example, reads of
					// 1024 and then 500 bytes move the bar to 1524.
					toatl[1] = ch;
					publishProgress(toatl);
				}
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!isFirstRun) {
			mLoadingDialog.setMax(values[0]);
			isFirstRun = true;
		}
		mLoadingDialog.incrementProgressBy(values[1]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		if (null != mLoadingDialog) {
			// A dialog that is still showing is replaced by a new one before the title is set.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				mLoadingDialog = new ProgressDialog(mCtx);
			}
			mLoadingDialog.setTitle("正在下载，请稍候...");
			mLoadingDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null != mLoadingDialog) {
			mLoadingDialog.dismiss();
		}

		switch (result) {
		case 0:
			Toast.makeText(mCtx, "下载失败，请检查网络状况！", 2).show();
			break;
		case 1:
			if (null != onSyncFinishListener) {
				onSyncFinishListener.onSyncFinish(mCtx);
			}
			break;
		default:
			break;
		}
	}
}

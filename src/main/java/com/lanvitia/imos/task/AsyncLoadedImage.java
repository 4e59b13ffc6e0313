/*
 * A background task that fills in the missing bitmaps of a list of image entries. It refreshes an
 * adapter after each bitmap it sets, and recycles every held bitmap if the task is cancelled. The
 * constructor does not keep the context or the video list it is given.
 */
package com.lanvitia.imos.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.lanvitia.imos.utils.ImageInfo;
import com.lanvitia.imos.utils.ThumbnailUtil;
import com.lanvitia.imos.utils.VideoInfo;

import java.util.ArrayList;

public class AsyncLoadedImage extends AsyncTask<Object, Integer, Object> {

	private BaseAdapter adaptor;
	private ArrayList<ImageInfo> imageInfo;

	public AsyncLoadedImage(Context ctx, ArrayList<VideoInfo> info, ArrayList<ImageInfo> imginfo, BaseAdapter adaptor) {
		this.adaptor = adaptor;
		this.imageInfo = imginfo;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (null != imageInfo) {
			for (int i = 0; i < imageInfo.size(); i++) {
				try {
					// Entries that already have a bitmap are skipped. An exception on one entry is
					// logged without stopping the loop over the rest.
					if (null == imageInfo.get(i).getBitmap()) {
						Bitmap bit = ThumbnailUtil.getImageThumbnail(imageInfo.get(i).getImagePath(), 60, 60);
						if (bit != null) {
							imageInfo.get(i).setBitmap(bit);
							publishProgress(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// 1 is the only progress value this task publishes, once per newly set bitmap, so the
		// adapter redraws as each thumbnail arrives.
		if (values[0] == 1) {
			if (null != adaptor) {
				adaptor.notifyDataSetChanged();
			}
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (null != imageInfo) {
			for (int i = 0; i < imageInfo.size(); i++) {
				try {
					// This recycles bitmaps still held by the shared list, including ones set
					// before the cancellation.
					if (null != imageInfo.get(i).getBitmap() && !imageInfo.get(i).getBitmap().isRecycled()) {
						imageInfo.get(i).getBitmap().recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

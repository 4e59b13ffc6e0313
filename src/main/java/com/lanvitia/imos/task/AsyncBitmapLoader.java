/*
 * Loads image thumbnails and a "video_lifecycle" metadata string off the UI thread, and caches
 * each result by path so later requests can be answered at once. Bitmaps go through a pool of five
 * worker threads, and text through a new thread per request. Each worker writes to the cache under
 * the loader's lock, then posts the result to a Handler, which passes it to the caller's callback.
 * A cached hit is applied to the view directly, without the callback. recycle shuts the pool down,
 * and the next image load recreates it.
 */
package com.lanvitia.imos.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.imos.utils.ExifUitl;
import com.lanvitia.imos.utils.ThumbnailUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncBitmapLoader {

	/**
	 * Replaced by a new pool in loadImageFile whenever recycle has shut it down.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Soft references let the garbage collector drop bitmaps under memory pressure. A cleared
	 * reference keeps its key in the map, so loadBitmap checks the referent as well as the key.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;
	private HashMap<String, String> lifeCycleText = null;

	public AsyncBitmapLoader() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		lifeCycleText = new HashMap<String, String>();
	}

	/**
	 * Shuts down the shared pool for all paths, not only this one. It then recycles this path's
	 * cached bitmap if that bitmap is still held and not yet recycled; the map entry itself stays.
	 */
	public synchronized void recycle(String path){
		if (null != executorService && (!executorService.isShutdown())) {
			executorService.shutdown();
		}

		SoftReference<Bitmap> temp = imageCache.get(path);
		if (null != temp) {
			Bitmap tempBitmap = temp.get();
			if (null!= tempBitmap && !tempBitmap.isRecycled()) {
				tempBitmap.recycle();
			}
		}
	}
	
	public synchronized void loadBitmap(ImageView imageView, String imageURL, ImageCallBack imageCallBack) {
		if (imageCache.containsKey(imageURL)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageURL);
			// A cleared soft reference falls through to a fresh load, just as a missing key does.
			Bitmap bitmap = softReference.get();
			if (null != bitmap) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				imageView.setBackgroundDrawable(bd);
			} else {
				loadImageFile(imageView, imageURL, imageCallBack);	
			}
		} else {
			loadImageFile(imageView, imageURL, imageCallBack);
		}
	}

	@SuppressLint("HandlerLeak")
	private void loadImageFile(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {

		// The Handler is created on the calling thread, so the callback runs on that thread's
		// looper rather than on the worker.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
			}
		};

		if (executorService.isShutdown()) {
			executorService = Executors.newFixedThreadPool(5);
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = ThumbnailUtil.getImageThumbnail(imageURL, 60, 60);

				// This is the same lock the synchronized public methods hold, so the map is never
				// changed while a lookup is in progress.
				synchronized (AsyncBitmapLoader.this) {
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}, 20);
	}

	public synchronized void loadCycleText(final TextView textView, final String videoPath, final TextCallBack textCallBack) {

		if (lifeCycleText.containsKey(videoPath)) {
			String retText = lifeCycleText.get(videoPath);
			// A failed metadata read stores null, so such a path is fetched again on every call
			// instead of being served from the cache.
			if (null != retText) {
				textView.setText(retText);
			} else {
				getCycleText(textView, videoPath, textCallBack);
			}
		} else {
			getCycleText(textView, videoPath, textCallBack);
		}
	}

	@SuppressLint("HandlerLeak")
	private void getCycleText(final TextView textView, final String videoPath, final TextCallBack textCallBack) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				textCallBack.getCycleText(textView, (String) msg.obj);
			}
		};

		new Thread() {
			@Override
			public void run() {
				super.run();

				String cycle = null;
				try {
					// Any exception thrown here leaves cycle null. That null is still cached and
					// passed to the callback.
					cycle = (String) ExifUitl.getImageExif(videoPath).get("video_lifecycle");
				} catch (Exception e) {
					e.printStackTrace();
				}

				synchronized (AsyncBitmapLoader.this) {
					lifeCycleText.put(videoPath, cycle);
				}
				Message message = handler.obtainMessage(0, cycle);
				handler.sendMessage(message);
			};
		}.start();
	}

	public interface TextCallBack {
		public void getCycleText(TextView textView, String lifeCycle);
	}

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}

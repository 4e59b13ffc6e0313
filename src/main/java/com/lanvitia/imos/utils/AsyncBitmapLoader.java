/*
 * Loads per-item data off the UI thread and hands it back through callbacks: 60 by 60 thumbnails
 * on a five-thread pool, a lifecycle string read from Exif data, a video file count for a folder
 * name, and video and image counts for a calendar date. Each lookup first checks an in-memory map
 * keyed by path or folder name. A miss starts background work that stores its result in the map
 * and posts it to a Handler created on the calling thread, which then invokes the callback. The
 * video and image folder lists are read once in the constructor, so this instance does not see
 * folders created later.
 */
package com.lanvitia.imos.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.imos.adaptor.CalendarDateAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description：（异步加载能够加载的图片到缓存中）
 * 
 */
@SuppressLint("HandlerLeak")
public class AsyncBitmapLoader{

	/**
	 * Shared by every thumbnail request. recycle shuts it down, so thumbnail loads must come
	 * before recycle.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5); 
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure, and loadBitmap treats a
	 * cleared reference as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;
	private HashMap<String, SoftReference<ArrayList<String>>> videoText = null;
	private HashMap<String, SoftReference<ArrayList<String>>> imageText = null;
	private List<String> video_result = null; 
	private List<String> image_result = null;   
	/**
	 * A null value is stored when the Exif read fails, and loadCycleText treats it as a miss, so
	 * failed paths are read again on every call.
	 */
	private HashMap<String, String> lifeCycleText = null;
		
	public AsyncBitmapLoader(){
		
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		videoText = new HashMap<String, SoftReference<ArrayList<String>>>();
		imageText = new HashMap<String, SoftReference<ArrayList<String>>>();
		// These folder-name lists are only a membership test made before any directory is listed;
		// a null list skips that media type in every lookup.
		video_result = SearchFileUtil.getVideoFolder();
		image_result = SearchFileUtil.getImageFolder();
		lifeCycleText = new HashMap<String, String>();
	}

	
	/**回收*/
	public synchronized void recycle(String path){
		
		//关闭线程
		if(executorService != null && !executorService.isShutdown()){
			// Shutting down the pool stops later thumbnail loads for the whole loader, not just
			// for path; tasks already submitted still run.
			executorService.shutdown();
		}
		
		//回收图片
		SoftReference<Bitmap> softReference = imageCache.get(path);
		if(softReference != null){
			Bitmap bitmap = softReference.get();
			// The isRecycled check guards against recycling twice; only the bitmap cached for this
			// path is freed.
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
	 
	/**
	 * 设置缩略图，本类对外的主要方法
	 */
	public synchronized void loadBitmap(ImageView imageView , String imageURL, ImageCallBack imageCallBack){
		
		if(imageCache.containsKey(imageURL)){
			SoftReference<Bitmap> softReference = imageCache.get(imageURL);
			Bitmap bitmap = softReference.get();
			
			// A hit sets the view background directly without calling imageCallBack; only a miss
			// reports through the callback.
			if(bitmap != null){
				Drawable mDrawable = new BitmapDrawable(bitmap);
				imageView.setBackgroundDrawable(mDrawable);
			}else{
				loadImageFile(imageView, imageURL, imageCallBack);
			}
		}else{
			loadImageFile(imageView, imageURL, imageCallBack);
		}
	}
	
	/**
	 * 异步生成缩略图并缓存
	 */
	@SuppressLint("HandlerLeak")
	private void loadImageFile(final ImageView imageView,final String imageURL,final ImageCallBack imageCallBack){
		
		// The Handler is bound to the calling thread, so that thread needs a Looper, and the
		// callback runs there, usually on the UI thread.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap)msg.obj);
			}
		};
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Runs on a pool thread. The lock is held only for the map write, so decoding does
				// not block callers of the synchronized methods.
				Bitmap bitmap = ThumbnailUtil.getImageThumbnail(imageURL, 60, 60);
				synchronized (AsyncBitmapLoader.this) {
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				}
				Message msg = handler.obtainMessage(0, bitmap);
				handler.sendMessage(msg);
			}
		};
		
		// The 20 is only the value the returned Future would yield. The Future is dropped, and the
		// argument sets no priority.
		executorService.submit(runnable, 20);
	}
	
	/**
	 * 异步解析Exif获得生命周期
	 */
	public synchronized void loadCycleText(TextView textView , String videoPath, TextCallBack textCallBack){
		
		// Keyed by video path. A stored null from a failed read falls through to a fresh read.
		if(lifeCycleText.containsKey(videoPath)){
			String text = lifeCycleText.get(videoPath);
			if (text != null) {
				textView.setText(text);
			}else {
				getCycleText(textView, videoPath, textCallBack);
			}
		}else {
			getCycleText(textView, videoPath, textCallBack);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void getCycleText(final TextView textView,final String videoPath,final TextCallBack textCallBack){
	
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				textCallBack.getCycleText(textView, (String)msg.obj);
			}
		};
		
		// Each miss starts its own thread rather than using the pool, so ten misses at once start
		// ten threads.
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				String cycleText = null;
				try {
					// Any exception here leaves cycleText null, and that null is still cached and
					// passed to the callback.
					cycleText = (String) ExifUitl.getImageExif(videoPath).get("video_lifecycle");
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (AsyncBitmapLoader.this) {
					lifeCycleText.put(videoPath, cycleText);
				}
				Message msg = handler.obtainMessage(0, cycleText);
				handler.sendMessage(msg);
			}
		};
		
		thread.start();
	} 

	/**
	 * 异步获取视频文件数目
	 */
	public void loadVideoText(TextView textView , String time, TextCallBack textCallBack,LinearLayout video_layout,LinearLayout image_layout){
		
		// Shows the cached video count for the folder named time; for example, a cached list of 4
		// paths sets "4". A missing or cleared entry starts getVideoText.
		if(videoText.containsKey(time)){
			SoftReference<ArrayList<String>> softReference = videoText.get(time);
			if (softReference!= null && softReference.get() != null) {
				String videoCount = Integer.toString(softReference.get().size());
				if (videoCount != null) {
					textView.setText(videoCount);
				}
			}else {
				getVideoText(textView, time, textCallBack, video_layout, image_layout);
			}
		}else {
			getVideoText(textView, time, textCallBack, video_layout, image_layout);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void getVideoText(final TextView textView,final String time,final TextCallBack textCallBack, final LinearLayout video_layout,final LinearLayout image_layout) {
		
		final Handler handler = new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				HashMap<String, ArrayList<String>> obj = (HashMap<String, ArrayList<String>>) msg.obj;
				// Only the video list is reported and the image list is ignored here. A null video
				// list, as when the folder is not in video_result, leaves the view untouched and
				// fires no callback.
				ArrayList<String> videofile = obj.get("video");
				
				if (videofile != null) {
					// The count goes through getCycleText, the same callback used for lifecycle
					// text.
					textCallBack.getCycleText(textView, Integer.toString(videofile.size()));
				}
					
			}
		};
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				
				ArrayList<String> videofile = null ;
				ArrayList<String> imagefile = null ;
				
				try {
					// A folder is scanned only if it appears in the list read at construction.
					// Each result is cached under time, with image results going to imageText.
					if (video_result != null && video_result.contains(time)) {
						videofile = SearchFileUtil.findVideoFileList(time);
						videoText.put(time, new SoftReference<ArrayList<String>>(videofile));
					}
					if (image_result != null && image_result.contains(time)) {
						imagefile = SearchFileUtil.findImageFileList(time);
						imageText.put(time, new SoftReference<ArrayList<String>>(imagefile));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				HashMap<String, ArrayList<String>> map = new HashMap<String,ArrayList<String>>();
				map.put("video", videofile);
				map.put("image", imagefile);
				
				Message msg = handler.obtainMessage(0, map);
				handler.sendMessage(msg);
			}
		};
		
		thread.start();
	}
	
	
	/**
	 * 异步检查Date是否存在对应文件夹
	 */
	public void checkFolder(final Date date,final CalendarDateAdapter.Holder holder,final CountTextCallBack countTextCallBack) {
		
		// Message what 0 hides the cell with counts "0","0". what 1 carries a two-element String
		// array holding the video count, then the image count.
		final Handler handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				
				case 0:  // 删除，隐藏
					if (countTextCallBack != null) {
							
						countTextCallBack.textLoad("0", "0", holder, false);
					}
					
					break;
					
				case 1: //显示
					if (countTextCallBack != null) {
						
						String [] counts = (String[])msg.obj;
						countTextCallBack.textLoad(counts[0], counts[1], holder, true);
					}
					break;  
				}
			}
		};
		
		Thread thread = new Thread(){
			
			@Override
			public void run() {
				
				// One Message is obtained up front and exactly one branch below sends it, so each
				// call yields a single callback.
				Message msg = handler.obtainMessage();
				String time = DateTimeTool.date2String(date);
				
				// With no folder lists at all, or with both lists present but empty, the cell is
				// hidden without listing any files.
				if (video_result == null && image_result == null) {  // 视频图片全无
					msg.what = 0;
					handler.sendMessage(msg);  
				}else if ((video_result != null && video_result.size() == 0 ) && (image_result != null && image_result.size() == 0)) { // 视频图片文件夹为空
					msg.what = 0;
					handler.sendMessage(msg);
				}else {
					ArrayList<String> videofile = null ;
					ArrayList<String> imagefile = null ;
					
				
					if (video_result != null && video_result.contains(time)) {
						videofile = SearchFileUtil.findVideoFileList(time);
					}
					if (image_result != null && image_result.contains(time)) {
						imagefile = SearchFileUtil.findImageFileList(time);
					}
					
					// When neither media list was found for this date, its folder is deleted
					// through SearchFileUtil and the cell is hidden. The same happens when both
					// lists exist but are empty.
					if (videofile == null && imagefile == null) {    // 视频图片全删
						
						SearchFileUtil.deleteFolder(time);
						msg.what = 0;
						handler.sendMessage(msg);
					}else if ((videofile != null && videofile.size() == 0 ) && (imagefile != null && imagefile.size() == 0 )) {  //文件夹都为空
						
						SearchFileUtil.deleteFolder(time);
						msg.what = 0;
						handler.sendMessage(msg);
					}else {
						
						// Worked case: 3 videos and no image folder give imagefile null, so the
						// counts are {"3","0"} with what 1. An empty video list with imagefile
						// null also lands here, giving {"0","0"} shown as visible.
						String videoCount = "0";  
						String imageCount = "0";
						if (videofile != null) {
							videoCount = Integer.toString(videofile.size());
						}
						if (imagefile != null) {
							imageCount = Integer.toString(imagefile.size());
						}
						msg.what = 1;
						String[] count = {videoCount,imageCount};
						msg.obj = count;
						handler.sendMessage(msg);
					}
				}
			}
		};
		
		thread.start();
	}
	
	
	/**
	 * 图片加载回调接口
	 */
	public interface ImageCallBack{
	
		/**加载图片*/
		void imageLoad(ImageView imageView, Bitmap bitmap);
		
	}
	
	/**
	 * 文本结果回调接口
	 */
	public interface TextCallBack {
		
		/** 得到视频或图片结果 **/
		void getCycleText(TextView textView, String text);
	}
	
	/**
	 * code is true for the visible case with real counts and false for the hidden case with
	 * "0","0".
	 */
	public interface CountTextCallBack {
		
		/** 得到视频和图片文件数 **/
		void textLoad(String videoCount, String imageCount,CalendarDateAdapter.Holder holder,boolean code);
	}
}

/*
 * Holds the data of one media entry behind plain getters and setters: a bitmap, path, time,
 * address and date-time strings, videoCount and iamgeCount, a string list and a video flag.
 */
package com.lanvitia.imos.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class VideoInfo {
	private Bitmap bitmap;
	private String videoPath;
	private String videoTime;
	private String videoAddr;
	private int videoCount;
	private int iamgeCount;
	private ArrayList<String> videofile;
	/**
	 * Starts false, so an entry is not a video file until setVideoFile(true) is called.
	 */
	private boolean isVideoFile = false;
	private String videoDateTime;

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getIamgeCount() {
		return iamgeCount;
	}

	public void setIamgeCount(int iamgeCount) {
		this.iamgeCount = iamgeCount;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public String getVideoAddr() {
		return videoAddr;
	}

	public void setVideoAddr(String videoAddr) {
		this.videoAddr = videoAddr;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public ArrayList<String> getVideofile() {
		return videofile;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes the caller makes to it show
	 * through getVideofile.
	 */
	public void setVideofile(ArrayList<String> videofile) {
		this.videofile = videofile;
	}

	public boolean isVideoFile() {
		return isVideoFile;
	}

	public void setVideoFile(boolean isVideoFile) {
		this.isVideoFile = isVideoFile;
	}

	public String getVideoDateTime() {
		return videoDateTime;
	}

	public void setVideoDateTime(String videoDateTime) {
		this.videoDateTime = videoDateTime;
	}
}

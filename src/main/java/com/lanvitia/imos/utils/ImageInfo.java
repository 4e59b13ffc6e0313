package com.lanvitia.imos.utils;

import android.graphics.Bitmap;

/**
 * A snapshot picture in the file lists: its path, time and place, and its thumbnail once loaded.
 */
public class ImageInfo {
	/**
	 * Null until setBitmap is called, so list code has to cope with a missing thumbnail.
	 */
	private Bitmap bitmap;
	private String imagePath;
	private String imageTime;
	private String imageAddr;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageTime() {
		return imageTime;
	}

	public void setImageTime(String imageTime) {
		this.imageTime = imageTime;
	}

	public String getImageAddr() {
		return imageAddr;
	}

	public void setImageAddr(String imageAddr) {
		this.imageAddr = imageAddr;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

/*
 * Holder for two lists, one for videos and one for images, both typed as VideoInfo; the setters
 * store the given list without copying.
 */
package com.lanvitia.imos.utils;

import java.util.ArrayList;

/**
 *
 * @description FileInfo类
 */
public class FileInfo {
     private ArrayList<VideoInfo> videoInfos;
     private ArrayList<VideoInfo> imageInfos;
	public ArrayList<VideoInfo> getVideoInfos() {
		return videoInfos;
	}
	public void setVideoInfos(ArrayList<VideoInfo> videoInfos) {
		this.videoInfos = videoInfos;
	}
	public ArrayList<VideoInfo> getImageInfos() {
		return imageInfos;
	}
	public void setImageInfos(ArrayList<VideoInfo> imageInfos) {
		this.imageInfos = imageInfos;
	}
}

/*
 * Pairs a camera record with a string-keyed map of stream settings. Both are kept by reference, so
 * changes made to the map elsewhere show through getStreamInfo.
 */
package com.lanvitia.imos.data;

import com.lanvitia.airimos.db.AirimosCamera;

import java.util.HashMap;

public class PlayCameraInfo {

	private HashMap<String, Object> mStreamInfo;
	private AirimosCamera mCameraInfo;
	public PlayCameraInfo(AirimosCamera info, HashMap<String, Object> stream_info)
	{
		mCameraInfo = info;
		mStreamInfo = stream_info;
	}
	
	public HashMap<String, Object> getStreamInfo() {
		return mStreamInfo;
	}
	public void setStreamInfo(HashMap<String, Object> stream) {
		this.mStreamInfo = stream;
	}
	public AirimosCamera getCameraInfo() {
		return mCameraInfo;
	}
	public void setCameraInfo(AirimosCamera device) {
		this.mCameraInfo = device;
	}
}

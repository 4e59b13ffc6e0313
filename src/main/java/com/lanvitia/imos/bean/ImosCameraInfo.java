/*
 * Pairs a camera record with a start date-time and a map from string keys to lists of video
 * records for that camera. Setting a new start time replaces the map, so records gathered for an
 * earlier time are dropped. Adding a list under an existing key replaces the old list, and a null
 * list is ignored.
 */
package com.lanvitia.imos.bean;

import com.lanvitia.airimos.db.AirimosCamera;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ImosCameraInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private AirimosCamera mCameraInfo = null;

	private String mStartDateTime;

	private HashMap<String, List<ImosVideoRecordInfo>> mImosVideoRecordInfoMap = null;

	public ImosCameraInfo(AirimosCamera cameraInfo, String startTime)
	{
		mCameraInfo = cameraInfo;
		mStartDateTime = startTime;
		mImosVideoRecordInfoMap = new HashMap<String, List<ImosVideoRecordInfo>>();
	}

	/**
	 * Leaves the start time and the map null, so setStartDateTime must run before
	 * addVideoRecordInfoList or the map is used.
	 */
	public ImosCameraInfo(AirimosCamera cameraInfo)
	{
		mCameraInfo = cameraInfo;
	}

	public AirimosCamera getCameraInfo()
	{
		return mCameraInfo;
	}

	public String getStartDateTime()
	{
		return mStartDateTime;
	}

	public void setStartDateTime(String startTime)
	{
		mStartDateTime = startTime;
		mImosVideoRecordInfoMap = new HashMap<String, List<ImosVideoRecordInfo>>();
	}

	public HashMap<String, List<ImosVideoRecordInfo>> getImosVideoRecordInfoMap()
	{
		return mImosVideoRecordInfoMap;
	}

	public void addVideoRecordInfoList(String key, List<ImosVideoRecordInfo> imosVideoRecordInfos)
	{
		if (imosVideoRecordInfos != null)
		{
			mImosVideoRecordInfoMap.remove(key);
			mImosVideoRecordInfoMap.put(key, imosVideoRecordInfos);
		}
	}
}

/*
 * Holds what a replay request needs: a camera code, a file name and its time range, the requested
 * date and time window, a playable flag and a playback speed.
 */
package com.lanvitia.imos.bean;

import com.lanvitia.imos.utils.ReplayControlUtil;

public final class ReplayParamter
{
	public boolean isCanPlay;

	public String mCameraCode;

	public String mFileName;

	public String mFileStartTime;

	public String mFileEndTime;

	public String mDateAndTime;

	public String mStartTime;

	public String mEndTime;

	public String mDate;

	public int mSpeedIndex = 5;

	/**
	 * Field initializers run in order before the constructor body, so this value is computed from
	 * index 5. Changing mSpeedIndex later does not update it.
	 */
	public int mSpeedValue = ReplayControlUtil.getSpeedValueByIndex(mSpeedIndex);

	public ReplayParamter(boolean isCanPlay, String cameraCode, String fileName, String fileStartTime,
			String fileEndTime, String dateTime, String startTime, String endTime, String strDate)
	{
		this.isCanPlay = isCanPlay;
		this.mCameraCode = cameraCode;
		this.mFileName = fileName;
		this.mFileStartTime = fileStartTime;
		this.mFileEndTime = fileEndTime;
		this.mDateAndTime = dateTime;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
		this.mDate = strDate;
	}

	/**
	 * Builds a request with no file that cannot yet play, covering the whole given day. For a day
	 * string s, the start is s plus " 00:00:00" and the end is s plus " 23:59:59".
	 */
	public static ReplayParamter getReplayParamter(String cameraCode, String dateAndTime, String strDate)
	{
		return new ReplayParamter(false, cameraCode, null, null, null, dateAndTime, strDate + " 00:00:00", strDate
				+ " 23:59:59", strDate);
	}
}

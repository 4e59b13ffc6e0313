/*
 * Wraps one record together with its date string. It precomputes the record's begin and end times
 * as milliseconds, parsed with the shared pattern yyyy-MM-dd HH:mm:ss.
 */
package com.lanvitia.imos.bean;

import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.imos.utils.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ImosVideoRecordInfo
{
	public static SimpleDateFormat mVideoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public RecordInfo mVideoRecordInfo = null;

	public String mStrDate;

	public long mStartTimeMiseconds;

	public long mEndTimeMiseconds;

	public ImosVideoRecordInfo(RecordInfo videoRecordInfo, String strDate)
	{
		mVideoRecordInfo = videoRecordInfo;
		mStrDate = strDate;
		// The record must be non-null; its time strings are converted once here and stored as
		// numbers.
		mStartTimeMiseconds = DateTimeUtil.getMSecondsByDate(mVideoRecordInfo.getBeginTime(), mVideoDateFormat);
		mEndTimeMiseconds = DateTimeUtil.getMSecondsByDate(mVideoRecordInfo.getEndTime(), mVideoDateFormat);
	}
}

/*
 * Describes one recorded video file by its name and its begin and end times, both kept as strings.
 * Times can be given as strings or as Unix seconds. The int constructor formats seconds as
 * "yyyy-MM-dd HH:mm:ss" in the default time zone, and the timestamp getters convert back through
 * DateTimeUtil.str2ts.
 */
package com.lanvitia.airimos.bean;

import com.lanvitia.imos.utils.DateTimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像文件信息对象
 *
 */
public class RecordInfo implements Serializable {

  private static final long serialVersionUID = 1L;
  /** 文件名 */
  private String mFileName;
  /** 开始时间 */
  private String mBeginTime;
  /** 结束时间 */
  private String mEndTime;

  public RecordInfo() {
  }

  public RecordInfo(String beginTime, String endTime, String fileName) {
    this.mBeginTime = beginTime;
    this.mEndTime = endTime;
    this.mFileName = fileName;
  }

  public RecordInfo(int beginTime, int endTime, String fileName) {
    // The pattern has no zone, so the text depends on the device's default time zone when
    // formatted.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    // The 1000L widens to long before multiplying, which avoids int overflow for times past
    // 2,147,483 seconds; for example, 1 becomes 1000 ms, one second after the epoch.
    mBeginTime = sdf.format(new Date(beginTime * 1000L));
    mEndTime = sdf.format(new Date(endTime * 1000L));
    mFileName = fileName;
  }

  public String getBeginTime() {
    return mBeginTime;
  }

  public void setBeginTime(String beginTime) {
    this.mBeginTime = beginTime;
  }

  public String getEndTime() {
    return mEndTime;
  }

  public void setEndTime(String endTime) {
    this.mEndTime = endTime;
  }

  public String getFileName() {
    return mFileName;
  }

  public void setFileName(String fileName) {
    this.mFileName = fileName;
  }

  /**
   * 获取开始时间的时间戳
   */
  public long getBeginTimestamp() {
    // Reads the string back through str2ts, so the result only matches the original seconds when
    // str2ts parses the same pattern in the same zone.
    return DateTimeUtil.str2ts(getBeginTime());
  }

  /**
   * 获取结束时间的时间戳
   */
  public long getEndTimestamp() {
    return DateTimeUtil.str2ts(getEndTime());
  }
}

/*
 * Describes one playback of a camera, live or recorded, along with its stream priority and status
 * listener. The play type decides which nested holder exists: type 1 creates a LiveInfo, type 2 a
 * VodInfo, and any other value clears both. VodInfo keeps recordings grouped by day in a map keyed
 * by the day string from DateTimeUtil.getDayByTime. It finds the recording whose begin-to-end
 * range covers a requested time, and either keeps it as the playing record or returns it.
 */
package com.lanvitia.airimos.bean;

import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.imos.utils.DateTimeUtil;
import com.lanvitia.imos.widget.PlayView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 播放信息对象
 *
 */
public class PlayInfo {
  /** 摄像机信息 */
  private AirimosCamera mCameraInfo;
  /** 码流优先级 */
  private int mStreamPriority = 2;
  /** 播放类型：直播或回放 */
  private int mPlayType;
  /** 播放的即时流信息，如果播放类型不是即时流时为null */
  private LiveInfo mLiveInfo;
  /** 播放的回放流信息， 如果播放类型不是回放流时为null */
  private VodInfo mVodInfo;

  private PlayView.PlayStatusListener playStatusListener;


  public PlayInfo(AirimosCamera cameraInfo, int playType) {
    this.setCameraInfo(cameraInfo);
    // Goes through setPlayType so the matching LiveInfo or VodInfo already exists once
    // construction ends.
    this.setPlayType(playType);
  }

  public LiveInfo getLiveInfo() {
    return mLiveInfo;
  }

  /**
   * 即时流播放信息对象
   *
   */
  public class LiveInfo {

  }

  public void setLiveInfo(LiveInfo liveInfo) {
    this.mLiveInfo = liveInfo;
  }

  public VodInfo getVodInfo() {
    return mVodInfo;
  }

  public void setVodInfo(VodInfo vodInfo) {
    this.mVodInfo = vodInfo;
  }

  public int getPlayType() {
    return mPlayType;
  }

  /**
   * 设置播放类型，设置后会自动创建播放对应播放类型的信息对象。
   */
  public void setPlayType(int playType) {
    mPlayType = playType;
    // Switching from 1 to 2, or back, creates the new holder but leaves the old one in place; only
    // a type other than 1 or 2 clears both.
    if (playType == 1) {
      mLiveInfo = new LiveInfo();
    } else if (playType == 2) {
      // Calling this again with type 2 replaces the VodInfo, so its record map, playing record,
      // time and speed start over.
      mVodInfo = new VodInfo();
    } else {
      mLiveInfo = null;
      mVodInfo = null;
    }
  }

  public int getStreamPriority() {
    return mStreamPriority;
  }

  public void setStreamPriority(int streamPriority) {
    this.mStreamPriority = streamPriority;
  }

  public AirimosCamera getCameraInfo() {
    return mCameraInfo;
  }

  public void setCameraInfo(AirimosCamera cameraInfo) {
    this.mCameraInfo = cameraInfo;
  }

  /**
   * 得到播放状态监听器
   */
  public PlayView.PlayStatusListener getPlayStatusListener() {
    return playStatusListener;
  }

  /**
   * 设置播放状态监听器
   */
  public void setPlayStatusListener(PlayView.PlayStatusListener playStatusListener) {
    this.playStatusListener = playStatusListener;
  }


  /**
   * 回放信息对象
   *
   */
  public class VodInfo {
    /** 回放速度值 */
    private int mPlayingSpeed = 5;
    /** 回放时间 */
    private String mPlayingTime;
    /** 当前播放的录像 */
    private RecordInfo mPlayingRecord;
    /** 回放监听器 */
    private PlayView.ReplayListener mReplayListener;

    /** 按天组织的录像文件列表Map */
    private HashMap<String, List<RecordInfo>> mRecordMap = new HashMap<String, List<RecordInfo>>();

    public VodInfo() {
    }

    public PlayView.ReplayListener getReplayListener() {
      return mReplayListener;
    }

    public void setReplayListener(PlayView.ReplayListener replayListener) {
      this.mReplayListener = replayListener;
    }

    public RecordInfo getPlayingRecord() {
      return mPlayingRecord;
    }

    /**
     * 开始播放指定时间的录像
     */
    public void startReplay(String playTime) {
      // Only the list stored under the day of playTime is searched; a time whose day has no entry
      // leaves the playing record unchanged.
      String key = DateTimeUtil.getDayByTime(playTime);
      List<RecordInfo> recordList = mRecordMap.get(key);
      if (recordList != null && !recordList.isEmpty()) {
        // 比较时间范围，找到指定时间范围的文件
        long secsParam = DateTimeUtil.str2ts(playTime);
        for (RecordInfo info : recordList) {
          long bts = DateTimeUtil.str2ts(info.getBeginTime());
          long ets = DateTimeUtil.str2ts(info.getEndTime());
          // Both ends are inclusive, so a file from 10:00:00 to 10:30:00 matches 10:30:00; the
          // first matching file in list order wins.
          if (secsParam >= bts && secsParam <= ets) {
            // 找到指定时间的录像信息对象
            mPlayingRecord = info;
            // When no file matches, mPlayingRecord keeps its previous value instead of becoming
            // null, and mPlayingTime is not touched here.
            break;
          }
        }
      }
    }

    /**
     * Runs the same search as startReplay but leaves the playing record alone; it returns null
     * when the day has no list or no file covers the time.
     */
    public RecordInfo getRecordByTime(String playTime) {
      String key = DateTimeUtil.getDayByTime(playTime);
      List<RecordInfo> recordList = mRecordMap.get(key);
      if (recordList != null && !recordList.isEmpty()) {
        // 比较时间范围，找到指定时间范围的文件
        long secsParam = DateTimeUtil.str2ts(playTime);
        for (RecordInfo info : recordList) {
          long bts = DateTimeUtil.str2ts(info.getBeginTime());
          long ets = DateTimeUtil.str2ts(info.getEndTime());
          if (secsParam >= bts && secsParam <= ets) {
            // 找到指定时间的录像信息对象
            return info;
          }
        }
      }
      return null;
    }

    public String getPlayingTime() {
      return mPlayingTime;
    }

    public void setPlayingTime(String playingTime) {
      this.mPlayingTime = playingTime;
    }

    public int getPlayingSpeed() {
      return mPlayingSpeed;
    }

    public void setPlayingSpeed(int playingSpeed) {
      this.mPlayingSpeed = playingSpeed;
    }

    /**
     * Returns the map itself rather than a copy, so callers can add day lists to it directly.
     */
    public HashMap<String, List<RecordInfo>> getRecordMap() {
      return mRecordMap;
    }

    public void setRecordMap(HashMap<String, List<RecordInfo>> recordMap) {
      this.mRecordMap = recordMap;
    }

    /**
     * Returns null for a day with no entry; keys must use the format of DateTimeUtil.getDayByTime
     * for the time-based searches to find them.
     */
    public List<RecordInfo> getRecordsOfDay(String day) {
      return mRecordMap.get(day);
    }
  }
}

/*
 * Wraps a map from integer keys to PlayCameraInfo entries; the map starts null and is stored by
 * reference.
 */
package com.lanvitia.airimos.bean;

import com.lanvitia.imos.data.PlayCameraInfo;

import java.util.Map;

/**
 * 检测视频日志返回类
 */
public class PlayingDumpInfo {
  private Map<Integer, PlayCameraInfo> playMap = null;

  public Map<Integer,PlayCameraInfo> getPlayMap(){
    return playMap;
  }

  public void setPlayMap(Map<Integer,PlayCameraInfo> playCameraInfoMap){
    playMap = playCameraInfoMap;
  }
}

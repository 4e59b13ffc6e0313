/*
 * Carries one play task: its id and session, and the address and port of the media server that
 * serves its stream. clone makes a shallow field-by-field copy, so the copy and the original share
 * the same String objects, which cannot change.
 */
package com.lanvitia.airimos.bean;

public class PlayTaskInfo implements Cloneable{
  /** 播放任务编号 */
  public String mPlayTaskId;
  /** 播放任务会话 */
  public String  mPlaySession;
  /** 媒体服务器地址 */
  public String mMediaServer;
  /** 媒体服务器端口号 */
  public int mMediaPort;

  public PlayTaskInfo(){};

  /**
   * Leaves the media server null and the port 0 until the setters are called.
   */
  public PlayTaskInfo(String playTaskId, String playSession) {
    this.mPlayTaskId = playTaskId;
    this.mPlaySession = playSession;
  }

  public PlayTaskInfo(String playTaskId, String playSession,
                      String mediaServer, int mediaPort) {
    this.mPlayTaskId = playTaskId;
    this.mPlaySession = playSession;
    this.mMediaServer = mediaServer;
    this.mMediaPort = mediaPort;
  }

  public String getPlayTaskId() {
    return mPlayTaskId;
  }

  public void setPlayTaskId(String playTaskId) {
    this.mPlayTaskId = playTaskId;
  }

  public String getPlaySession() {
    return mPlaySession;
  }

  public void setPlaySession(String playSession) {
    this.mPlaySession = playSession;
  }

  public String getMediaServer() {
    return mMediaServer;
  }

  public void setMediaServer(String mediaServer) {
    this.mMediaServer = mediaServer;
  }

  public int getMediaPort() {
    return mMediaPort;
  }

  public void setMediaPort(int mediaPort) {
    this.mMediaPort = mediaPort;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {

		Object obj = null;

		try {

			// The class implements Cloneable, so Object.clone succeeds here; if the catch ever
			// ran, null would be returned.
			obj = super.clone();

		} catch (CloneNotSupportedException e) {

			e.printStackTrace();

		}

		    return obj;

	}
}

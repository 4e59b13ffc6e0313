/*
 * Holds the state of one IMOS login and its media session: server addresses, user name, the
 * session token, and the service, login, live-stream and playback ports. Callers fill it through
 * the constructor or the setters. isLogin treats a non-empty token as logged in. clear drops the
 * token and zeroes three of the ports but keeps the addresses, user name, login port and network
 * mode, so the same object can log in again to the same server.
 */
package com.lanvitia.airimos.bean;

/**
 * IMOS会话对象，统一包含IMOS登录会话和IMOS的媒体会话
 *
 */
public class AirimosSession {
  public String mServer;
  // 服务端口号
  public int mServicePort;
  // 会话信息
  public String mUserSession;

  // 域名或IP地址
  public String mIpAddress;
  // 用户名
  public String mUserName;
  public String mMediaServer;
  // 登录端口号
  public int mLoginPort;
  // 即时流端口号
  public int mLivePort;
  // 历史流端口号
  public int mVodPort;

  // 网络模式
  private int mNetMode = 0;

  public AirimosSession() {
  }

  public String getServer() {
    return mServer;
  }

  public void setServer(String server) {
    mServer = server;
  }

  public int getLoginPort() {
    return mLoginPort;
  }

  public void setLoginPort(int loginPort) {
    mLoginPort = loginPort;
  }

  /**
   * Leaves the servers, addresses, user name and login port null or 0, so they must be set
   * separately before use.
   */
  public AirimosSession(String userSession, int servicePort, int livePort,
                        int vodPort) {
    mUserSession = userSession;
    mServicePort = servicePort;
    mLivePort = livePort;
    mVodPort = vodPort;
  }

  public String getUserSession() {
    return mUserSession;
  }

  public void setUserSession(String session) {
    mUserSession = session;
  }

  public int getServicePort() {
    return mServicePort;
  }

  public void setServicePort(int servicePort) {
    this.mServicePort = servicePort;
  }

  public int getLivePort() {
    return mLivePort;
  }

  public void setLivePort(int livePort) {
    this.mLivePort = livePort;
  }

  public int getVodPort() {
    return mVodPort;
  }

  public void setVodPort(int vodPort) {
    this.mVodPort = vodPort;
  }

  /**
   * 判断用户是否已经登录
   */
  public boolean isLogin() {
    // An empty token counts as logged out, the same as null.
    return (mUserSession != null && !mUserSession.isEmpty());
  }

  /**
   * 清空会话内容
   */
  public void clear() {
    mUserSession = null;
    mServicePort  = 0;
    mLivePort = 0;
    mVodPort = 0;
  }

  public String getUserName() {
    return mUserName;
  }

  public void setUserName(String userName) {
    mUserName = userName;
  }

  public String getIpAddress() {
    return mIpAddress;
  }

  public void setIpAddress(String ipAddress) {
    mIpAddress = ipAddress;
  }

  public int getNetMode() {
    return mNetMode;
  }

  public void setNetMode(int mNetMode) {
    this.mNetMode = mNetMode;
  }

  public String getMediaServer() {
      return mMediaServer;
  }

  public void setMediaServer(String mediaServer) {
    this.mMediaServer = mediaServer;
  }
}

/*
 * Pairs a numeric error code with its description, where code 0 (NO_ERROR) means success. The
 * one-argument constructor looks the text up through ErrorUtil, while the two-argument one stores
 * the given text.
 */
package com.lanvitia.airimos.bean;

import com.lanvitia.imos.utils.ErrorUtil;

/**
 * 错误码信息对象
 *
 */
public class ErrorInfo {
  public static final long NO_ERROR = 0;

  private long mErrorCode;
  private String mErrorDesc;

  /** 网络连接失败 */
  public static final int ERROR_NETWORK_FAILED = 60000;
  public static final int ERROR_SERVER_INFO_INVALID = 60001;

  /**
   * Leaves the code at 0, so isSuccessful returns true until setErrorCode is called.
   */
  public ErrorInfo() {
  }

  public ErrorInfo(long error) {
    this.mErrorCode = error;
    // The code is narrowed to int for the lookup, so a long beyond int range wraps before the
    // description is found.
    this.mErrorDesc = ErrorUtil.getErrorDesc((int) error);
  }

  public ErrorInfo(long error, String errorDesc) {
    this.mErrorCode = error;
    this.mErrorDesc = errorDesc;
  }

  public long getErrorCode() {
    return mErrorCode;
  }

  public void setErrorCode(long error) {
    mErrorCode = error;
  }

  public String getErrorDesc() {
    return mErrorDesc;
  }

  public void setErrorDesc(String errorDesc) {
    mErrorDesc = errorDesc;
  }

  /**
   * 判断错误码是否为成功
   */
  public boolean isSuccessful() {
    return (getErrorCode() == NO_ERROR);
  }
}

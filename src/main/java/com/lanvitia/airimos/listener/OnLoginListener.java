/*
 * Asynchronous login callback; the outcome arrives as a single ErrorInfo value.
 */
package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * 异步登录回调
 *
 */
public interface OnLoginListener {

	public void onLoginResult(ErrorInfo errorInfo);

}

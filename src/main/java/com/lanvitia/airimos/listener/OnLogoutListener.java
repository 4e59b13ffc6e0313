/*
 * Logout callback reporting success or failure through a single ErrorInfo argument.
 */
package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * 登出是否成功回调
 *
 */
public interface OnLogoutListener {

	public void onLogoutResult(ErrorInfo errorInfo);

}

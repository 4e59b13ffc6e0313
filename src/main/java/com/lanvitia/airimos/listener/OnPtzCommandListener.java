package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * PtzCommand结果回调
 *
 */
public interface OnPtzCommandListener {

	/**
	 * PtzCommand结果回调
	 * @param errorInfo - 错误码
	 */
	void onPtzCommandResult(ErrorInfo errorInfo);
}

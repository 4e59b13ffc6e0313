package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * StopLive结果回调
 *
 */
public interface OnStopLiveListener {

	/**
	 * StopLive结果回调
	 * @param errorInfo - 错误码
	 */
	void onStopLiveResult(ErrorInfo errorInfo);
}

package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * StopReplay结果回调
 *
 */
public interface OnStopReplayListener {

	/**
	 * StopReplay结果回调
	 * @param errorInfo - 错误码
	 */
	void onStopReplayResult(ErrorInfo errorInfo);
}

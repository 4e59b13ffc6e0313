package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * PauseReplay结果回调
 *
 */
public interface OnPauseReplayListener {

	/**
	 * PauseReplay结果回调
	 * @param errorInfo - 错误码
	 */
	void onPauseReplayResult(ErrorInfo errorInfo);
}

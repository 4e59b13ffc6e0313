package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * SpeedReplay结果回调
 *
 */
public interface OnSpeedReplayListener {

	/**
	 * SpeedReplay结果回调
	 * @param errorInfo - 错误码
	 */
	void onSpeedReplayResult(ErrorInfo errorInfo);
}

package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * ConfirmAlarm结果回调
 *
 */
public interface OnConfirmAlarmListener {

	/**
	 * ConfirmAlarm结果回调
	 * @param errorInfo - 错误码
	 */
	void onConfirmAlarmResult(ErrorInfo errorInfo);
}

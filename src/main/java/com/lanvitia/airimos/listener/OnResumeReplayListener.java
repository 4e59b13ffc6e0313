package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * ResumeReplay结果回调
 *
 */
public interface OnResumeReplayListener {

	/**
	 * ResumeReplay结果回调
	 * @param errorInfo - 错误码
	 */
	void onResumeReplayResult(ErrorInfo errorInfo);
}

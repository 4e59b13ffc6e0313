package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;

/**
 * StartLive结果回调
 *
 */
public interface OnStartLiveListener {

	/**
	 * StartLive结果回调
	 * @param errorInfo - 错误码
	 * @param playTask - 播放信息
	 */
	void onStartLiveResult(ErrorInfo errorInfo, PlayTaskInfo playTask);
}

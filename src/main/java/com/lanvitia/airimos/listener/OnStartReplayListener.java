package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;

/**
 * StartReplay结果回调
 *
 */
public interface OnStartReplayListener {

	/**
	 * StartReplay结果回调
	 * @param errorInfo - 错误码
	 * @param playTask - 播放信息
	 */
	void onStartReplayResult(ErrorInfo errorInfo, PlayTaskInfo playTask);
}

package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * QueryReplayPosition结果回调
 *
 */
public interface OnQueryReplayPositionListener {

	/**
	 * QueryReplayPosition结果回调
	 * @param errorInfo - 错误码
	 * @param pos - 当前播放时间
	 */
	void onQueryReplayPositionResult(ErrorInfo errorInfo, String pos);	
}

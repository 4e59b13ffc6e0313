package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * DragReplay结果回调
 *
 */
public interface OnDragReplayListener {

	/**
	 * DragReplay结果回调
	 * @param errorInfo - 错误码
	 */
	void onDragReplayResult(ErrorInfo errorInfo);
}

package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.RecordInfo;

import java.util.List;

/**
 * QueryReplay结果回调
 *
 */
public interface OnQueryReplayListener {

	/**
	 * QueryReplay结果回调
	 * @param errorInfo - 错误码
	 * @param records - 录像片段列表
	 */
	void onQueryReplayResult(ErrorInfo errorInfo, List<RecordInfo> records);	
}

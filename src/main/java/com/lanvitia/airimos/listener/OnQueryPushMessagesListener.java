package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.db.AirimosMessage;

import java.util.List;

/**
 * queryPushMessages结果回调
 *
 */
public interface OnQueryPushMessagesListener {

	/**
	 * queryPushMessages结果回调
	 * @param errorInfo - 错误码
	 * @param msg - 消息列表
	 */
	void onQueryPushMessagesResult(ErrorInfo errorInfo, List<AirimosMessage> msg);

}

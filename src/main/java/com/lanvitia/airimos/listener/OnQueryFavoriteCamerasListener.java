package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.db.AirimosCamera;

import java.util.List;

/**
 * QueryFavoriteCameras结果回调
 *
 */
public interface OnQueryFavoriteCamerasListener {

	/**
	 * QueryFavoriteCameras结果回调
	 * @param errorInfo - 错误码
	 * @param cameras - AirimosCamera列表
	 */
	void onQueryFavoriteCamerasResult(ErrorInfo errorInfo, List<AirimosCamera> cameras);
}

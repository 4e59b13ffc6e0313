package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * DeleteFavoriteCamera结果回调
 *
 */
public interface OnDeleteFavoriteCameraListener {

	/**
	 * DeleteFavoriteCamera结果回调
	 * @param errorInfo - 错误码
	 */
	void onDeleteFavoriteCameraResult(ErrorInfo errorInfo);
}

package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * AddFavoriteCamera结果回调
 *
 */
public interface OnAddFavoriteCameraListener {

	/**
	 * AddFavoriteCamera结果回调
	 * @param errorInfo - 错误码
	 */
	void onAddFavoriteCameraResult(ErrorInfo errorInfo);
}

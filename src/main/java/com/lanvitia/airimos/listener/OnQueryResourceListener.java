package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.ResourceInfo;

import java.util.ArrayList;

/**
 * QueryResource结果回调
 *
 */
public interface OnQueryResourceListener {

	/**
	 * QueryResource结果回调
	 * @param errorInfo - 错误码
	 * @param resourse - ResourceInfo列表
	 */
	void onQueryResourceResult(ErrorInfo errorInfo, ArrayList<ResourceInfo> resourse);
}

/*
 * Callback that delivers a device protocol category as a plain integer.
 */
package com.lanvitia.airimos.listener;

// 获取设备协议类型回调
public interface OnGotCategoryListener {
	public void onGotCategory(int category);
}

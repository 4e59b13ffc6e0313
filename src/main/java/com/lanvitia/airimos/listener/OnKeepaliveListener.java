/*
 * Callback delivering the outcome of a keepalive request as an ErrorInfo value.
 */
package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

/**
 * Keepalive结果回调
 *
 */
public interface OnKeepaliveListener {

	void onKeepaliveResult(ErrorInfo errorInfo);
}

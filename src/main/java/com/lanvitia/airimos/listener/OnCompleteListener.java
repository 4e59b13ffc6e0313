/*
 * Parameterless callback signalling that an operation completed, carrying no result data.
 */
package com.lanvitia.airimos.listener;

/**
 * 完成回调
 *
 */
public interface OnCompleteListener {

	public void onComplete();

}

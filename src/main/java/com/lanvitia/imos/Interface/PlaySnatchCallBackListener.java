package com.lanvitia.imos.Interface;

/**
 * Actions of the snapshot prompt in the play and replay toolbars.
 */
public interface PlaySnatchCallBackListener {
	/**
	 * The user forwards a snapshot just taken.
	 * 
	 * @param imgPath path of the snapshot file
	 */
	void onSnatchForwardListener(String imgPath);

	/**
	 * The user asks for a snapshot.
	 */
	void onSnatchListener();
}

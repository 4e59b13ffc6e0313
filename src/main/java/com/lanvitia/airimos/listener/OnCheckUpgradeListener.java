/*
 * Callback receiving an upgrade-check ErrorInfo and whether an upgrade is available.
 */
package com.lanvitia.airimos.listener;

import com.lanvitia.airimos.bean.ErrorInfo;

public interface OnCheckUpgradeListener {
	
	public void onCheckUpgradeResult(ErrorInfo errorInfo, boolean bUpgrade);

}

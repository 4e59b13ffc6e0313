package com.lanvitia.imos.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ServerDefine {

	private ServerDefine() {
	}

	/**
	 * versionCode of the installed app, from its package info; 0 if it cannot be read.
	 */
	@SuppressWarnings("deprecation")
	public static int getVerCode(Context context) {
		try {
			// Flags 0 ask only for the basic package info, which carries versionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}

/*
 * Runs process-wide setup when the application starts and hands out a shared database session.
 * onCreate reads the device id into IMEI, installs the crash handler and loads configuration. It
 * then calls load on the player, VMP, IPC and cloud wrappers in that order. The database master
 * and session are created lazily on first request and kept in static fields for the rest of the
 * process.
 */
package com.lanvitia.imos.application;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanvitia.airimos.db.DaoMaster;
import com.lanvitia.airimos.db.DaoSession;
import com.lanvitia.airimos.manager.ConfigManager;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.imos.jni.IPCAgent;
import com.lanvitia.imos.jni.VMPClient;
import com.lanvitia.imos.widget.AlarmNotification;
import com.lanvitia.z00051.UniMyCloud.UniMyCloudJavaWrap;

public class IMOSApplication extends Application
{
	public static String IMEI = null;

	public static final int ALARM_MESSAGES_MAX = 100;

	private AlarmNotification mAlarmNotification = null;

	private static DaoMaster mDaoMaster = null;

	private static DaoSession mDaoSession = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		IMEI = tm.getDeviceId();
		AppException crashExceptionHandler = AppException.getInstance();
		crashExceptionHandler.init(this);
		ConfigManager.load(getApplicationContext());
		PlayerWrapper.load();
		VMPClient.load();
		IPCAgent.load();
		UniMyCloudJavaWrap.load();
	}

	public AlarmNotification getAlarmNotification()
	{
		return mAlarmNotification;
	}

	public void setAlarmNotification(AlarmNotification alarmNotification)
	{
		mAlarmNotification = alarmNotification;
	}

	public static DaoMaster getDaoMaster(Context context)
	{
		if (mDaoMaster == null)
		{
			// The first caller's context opens "airimos.db" through DaoMaster.DevOpenHelper; later
			// calls reuse the same master whatever context they pass.
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "airimos.db", null);
			mDaoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return mDaoMaster;
	}

	public static DaoSession getDaoSession(Context context)
	{
		if (mDaoSession == null)
		{
			if (mDaoMaster == null)
			{
				mDaoMaster = getDaoMaster(context);
			}
			mDaoSession = mDaoMaster.newSession();
		}
		return mDaoSession;
	}
}

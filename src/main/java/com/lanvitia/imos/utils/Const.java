/*
 * Constants shared across the app: intent and map keys, broadcast action names, playback speed
 * settings, display colours and alphas, and storage path helpers. Most fields are final. The
 * speed, file count, query day and time slice fields are plain statics, so they act as mutable
 * global state. The two path helpers choose external storage when it is mounted and fall back to
 * the app's internal files directory.
 */
package com.lanvitia.imos.utils;

import android.content.Context;
import android.os.Environment;

public final class Const {

	// 日志邮件发送配置
	public static final String MAIL_SERVER_HOST = "smtp.163.com";
	public static final String MAIL_SERVER_POST = "25";
	public static final String MAIL_FROM_ADDR = "log.sender@mail.example";
	public static final String MAIL_PASS_WORD = "YOUR_MAIL_PASSWORD";
	public static final String MAIL_TO_ADDR = "log.sender@mail.example";
	public static final String MAIL_USER_NAMR = "log.sender@mail.example";
	public static final String MAIL_SUBJECT = "宇视安防日志";
	public static final String MAIL_CONTENT = "宇视安防日志";

	// 自动更新xml 文件地址
	public static final String SERVER_UPDATE = "http://updates.example/app/version.xml";
	

	// 默认服务器地址
	public static final String SERVER_ADDRESS = "192.168.0.51";
	/**
	 * Address and port are both kept as strings.
	 */
	public static final String SERVER_PORT = "52060";

	public final static int OPT_SUCCESS = 0; //操作回调成功

	public static final int TIMEOUT = 20000;
	
	public static final String INTENT_PALY_SESSION = "session";
	
	/**
	 * 播放相关
	 */
	public static final String INTENT_PLAY_TYPE = "type";
	public static final String INTENT_PLAY_RECORD_INFO = "record_info";
	public static final String INTENT_DRAGTIME="time";
	
	public static final String INTENT_CAMERA_LIST = "camerlist";
	public static final String INTENT_ALARM_LIST = "alarm_list";
	public static final String INTENT_STREAM_LIST = "streamlist";
	public static final String INTENT_CAMERA_INFO = "camerinfo";
	public static final String INTENT_PARA = "para";
	public static final String INTENT_CAMERA_CODE = "code";
	public static final String INTENT_LAUNCH_MODE = "launch_mode";
	public static final String INTENT_LIST = "list";
	public static final String INTENT_PLAY_STREAM_INFO = "stream_info" ; 
	public static final String INTENT_PLAY_HIDE_HEAD = "hide_head" ; 
	public static final String INTENT_PLAY_index = "play_index" ; 
	public static final String INTENT_REPLAY_TIME = "replay_time" ; 
	public static final String INTENT_REPLAY_START_DATE="start_date";
	public static final String INTENT_REPLAY_END_DATE = "end_date"; 
	public static final String INTENT_REPLAY_SPEED = "replay_speed" ; 
	
	public static final String ORG_CODE = "org";
	/**
	 * 回放 倍速
	 */
	public static int PLAY_BACK_SPEED = 5;  // 后退倍速
	/**
	 * Unlike PLAY_NORMAL_SPEED, these speed fields and the counters below are non-final statics,
	 * so a change made anywhere is seen process-wide.
	 */
	public static int PLAY_FORWORD_SPEED = 9; // 前进倍速
	public static int PLAY_SPEED = 9;    // 回放倍速
	public static final int PLAY_NORMAL_SPEED = 9;    // 实时倍速
	public static int REPALY_FILE_NUM = 0;
	public static int REPALY_MAX_QUERY_DAY = 60; // 最大查询天数
	
	/**
	 * Intent action strings; sender and receiver match only on the exact string, so both sides
	 * must use these constants.
	 */
	public static final String BROADCAST_ALARM_BACK = "lanvitia_broadcast_alarm_back";
	public static final String BROADCAST_BACK_TO_LOGIN = "lanvitia_broadcast_back_to_login";
	public static final String BROADCAST_ALARM = "lanvitia_broadcast_alarm";
	public static final String BROADCAST_RELOGIN = "lanvitia_broadcast_relogin";
	public static final String BROADCAST_ALARM_RECEIVE = "lanvitia_broadcast_alarm_receive";	
	public static final String BROADCAST_ALARM_WAKE_RECEIVE_SERVICE = "lanvitia_broadcast_alarm_receive_wake";
	public static final String BROADCAST_ALARM_SWITCH = "lanvitia_broadcast_alarm_switch";
	public static final String BROADCAST_ALARM_TO_TITLEBAR_SWITCH = "lanvitia_broadcast_alarm_to_titlebar_switch";
	public static final String BROADCAST_GPS_SWITCH = "lanvitia_broadcast_gps";
	public static final String BROADCAST_LOGOUT = "lanvitia_broadcast_logout";
	public static final String BROADCAST_ALARM_CONFIRM = "lanvitia_broadcast_alarm_confirm";
	public static final String BROADCAST_ALARM_MSG_SUM_COUNT = "lanvitia_broadcast_alarm_msg_sum_count";
	
	/**
	 * Paired text colours and alpha values for enabled and disabled controls. Alpha runs from 0 to
	 * 255, so 255 is fully opaque and 30 is mostly transparent.
	 */
	public static final int ENABLE_TEXT_COLOR = 0xff000000;
	public static final int DISABLE_TEXT_COLOR = 0xff888888;
	public static final int ENABLE_ALPHA = 255;
	public static final int DISABLE_ALPHA = 30;
	public static int DRAW_TIME_SLICE = 0 ;
	
	/**空录像条数,用于占位*/
	public static final int EMPTY_RECORD_NUMBER = -1000;
	
	/**
	 * External storage wins only when its state is exactly MEDIA_MOUNTED. Any other state,
	 * including read-only, falls back to the app's private files directory.
	 */
	public static String getFilePath(Context mContext) {
		String filepath;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			filepath = Environment.getExternalStorageDirectory().toString();
		} else {
			filepath = mContext.getFilesDir().getAbsolutePath().toString();
		}
		return filepath;
	}
	
	public static final String CRASH_FILE_HEAD = "crash-";
	
	/**
	 * Built on getFilePath, so the crash folder moves to internal storage whenever external
	 * storage is not mounted.
	 */
	public static String getCrashFilePath(Context mContext) {
		// For example "/storage/emulated/0" gives "/storage/emulated/0/lanvitia/crash". The
		// directory is not created here.
		return getFilePath(mContext) + "/lanvitia" + "/crash";
	}
}

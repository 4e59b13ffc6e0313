/*
 * Shows or counts alarm messages depending on a preference and on whether the alarm screen is on
 * top. sendNotification adds each batch to a running count. It then either posts one status-bar
 * notification, replaced in place on each call, or, when notifications are off and the screen is
 * not on top, broadcasts the total instead. cancelNotification and setIsTop(true) both reset the
 * count, so alarms arriving after them count again from zero.
 */
package com.lanvitia.imos.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.Alarm;

public class AlarmNotification {
    private Context mContext = null;
    private boolean mIsCanNotification = false;
    public static final String ALARM_NOTIFICATION_INTENT = "from_notification";
    private int mAlarmMsgCount = 0;
    private boolean mIsTop = false;

    /**
     * 报警通知构造函数
     */
    public AlarmNotification(Context context) {
        mContext = context;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        // The preference defaults to true, so notifications are on until the user turns that
        // setting off; it is read once here and only setIsCanNotification changes it later.
        mIsCanNotification = preferences.getBoolean("setting_alarm_to_titlebar", true);
    }

    /**
     * 发送报警通知
     * @param alarmmsg 报警消息
     * @param msgcount 消息条数
     */
    @SuppressWarnings("deprecation")
	public void sendNotification(String alarmmsg, int msgcount) {
    	if(mIsCanNotification){
    		// The count is cumulative across calls: batches of 3 then 2 show 5 in both the ticker
    		// and the content text.
    		mAlarmMsgCount = mAlarmMsgCount + msgcount;
    		NotificationManager nm = (NotificationManager) mContext
                    .getApplicationContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
            CharSequence tickerText = String.format(
                    mContext.getResources().getString(
                            R.string.notifiction_tickerText), alarmmsg,
                    mAlarmMsgCount);
            Notification notification = new Notification(R.drawable.cloud_eyes,
                    tickerText, System.currentTimeMillis());
            // Ongoing keeps the entry from being cleared with the others, while auto-cancel
            // removes it once tapped; the LED blinks blue, one second on and one second off.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            notification.ledARGB = Color.BLUE;
            notification.ledOnMS = 1000;
            notification.ledOffMS = 1000;
            CharSequence contentTitle = mContext.getResources().getString(
                    R.string.app_name);
            CharSequence contentText = String.format(mContext.getResources()
                    .getString(R.string.notifiction_contentText), alarmmsg,
                    mAlarmMsgCount);
            Intent notificationIntent = new Intent(mContext
                    .getApplicationContext(), Alarm.class);
            notificationIntent.putExtra(ALARM_NOTIFICATION_INTENT, true);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Update-current makes an existing pending intent take these extras, so the alarm
            // screen opened from the notification sees from_notification set.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext
                    .getApplicationContext(), 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(mContext.getApplicationContext(),
                    contentTitle, contentText, contentIntent);
            // The fixed id makes each call replace the previous notification rather than add a new
            // one.
            nm.notify(R.string.app_name, notification);
    	}else{
    		//报警消息为置顶发送所有的报警消息广播
    		if(!mIsTop){
    			mAlarmMsgCount = mAlarmMsgCount + msgcount;
    			Intent intent = new Intent("lanvitia_broadcast_alarm_msg_sum_count");
    			intent.putExtra("sumcount", true);
    			intent.putExtra("sumcountvalue", mAlarmMsgCount);
    			mContext.sendBroadcast(intent);
    		}
    	}
    }

    /**
     * 取消通知
     */
    public void cancelNotification() {
    	// After this, sendNotification neither notifies nor broadcasts until
    	// setIsCanNotification(true) or setIsTop(false) is called.
    	mIsCanNotification = false;
    	mIsTop = true;
    	mAlarmMsgCount = 0;
    	NotificationManager nm = (NotificationManager) mContext
                .getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
    	nm.cancel(R.string.app_name);
    }
    
    /**
     * 设置是否可以通知
     * @param iscannotifiction 是否可以通知
     */
    public void setIsCanNotification(boolean iscannotifiction){
    	mIsCanNotification = iscannotifiction;
    }
    
    /**
     * 设置是否在顶部
     * @param mIsTop true／false
     */
    public void setIsTop(boolean mIsTop) {
		if (mIsTop)
			mAlarmMsgCount = 0;
		this.mIsTop = mIsTop;
	}
    
    /**
     * 是否在顶部
     * @return true／false
     */
    public boolean isTop(){
    	return mIsTop;
    }

}

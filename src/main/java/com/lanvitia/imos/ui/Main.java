/*
 * Home screen holding the main entry list, a list of alarm messages, a clock label and status
 * icons for GPS, network and headset. A Handler and Runnable pass control back and forth to redraw
 * the clock once a minute. Alarm refreshes from onResume, updateAlarmData and EventBus AlarmEvent
 * posts all go through mMainHandler, so the adapter is touched on the thread that built the
 * activity. A broadcast receiver that lives from onStart to onStop updates the icons and switches
 * GPS. GpsUtils callbacks keep the "setting_gps" preference in step. The quit dialog stops
 * KeepaliveService, logs out and calls ActivitysManager.exit.
 */
package com.lanvitia.imos.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.airimos.event.AlarmEvent;
import com.lanvitia.airimos.manager.ActivitysManager;
import com.lanvitia.imos.adaptor.MainAdaptor;
import com.lanvitia.imos.adaptor.MainAlarmAdapter;
import com.lanvitia.imos.data.manager.AlarmMessageManager;
import com.lanvitia.imos.listeners.MainListeners;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.service.KeepaliveService;
import com.lanvitia.imos.utils.ConstDialog;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.GpsUtils;
import com.lanvitia.imos.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

/** 
 * 主页面
 */
public class Main extends Base implements View.OnClickListener,
		GpsUtils.GpsUtilListener {

	private static final String TAG = "Main";
	/**
	 * Gates the debug logs; being a constant true, they are always written.
	 */
	private static final boolean D = true;

	// mMainHandler 消息类型
	private static final int MAIN_ALARM_SHOW = 0;
	private static final int MAIN_GPS_SETTING = 1;

	// 主列表
	private ListView mListView = null;

	// 主列表监听事件
	private MainListeners mLMainListeners = null;

	// 主报警适配器
	private MainAlarmAdapter mAlarmAdapter = null;

	// 主页情况报警件list
	private List<AirimosMessage> mAlarmMsgList = null;

	// 广播接收器
	private MainBroadcastReceiver mMainBroadcastReceiver = null;

	private GpsUtils mGpsUtils = null;

	private Button mOptionBtn;
	private Button mExitBtn;

	private ListView mAlarmListView = null;

	/**
	 * -1 means no alarm row is chosen. A row click sets it, and it is reset after opening Alarm
	 * and on every onResume.
	 */
	private int mAlarmItemIndex = -1;

	/**
	 * Stays true until the first GPS callback, so a first "closed" report does not overwrite the
	 * saved GPS setting.
	 */
	private boolean mIsGpsFirstCallBack;

	// 启动时间更新Handler，
	@SuppressLint("HandlerLeak")
	private Handler mUpdateClockHandler = new Handler() {
		// Each message redraws the clock and schedules mUpdateClockRun 60 s later, which sends the
		// next message. The loop ends when onDestroy nulls the handler.
		@Override
		public void handleMessage(Message msg) {
			updateTime(); // 更新时间
			if (mUpdateClockHandler != null) {
				mUpdateClockHandler.postDelayed(mUpdateClockRun, 60 * 1000);
			}
		}
	};

	// 启动时间更新Handler中的runnable
	private Runnable mUpdateClockRun = new Runnable() {
		@Override
		public void run() {
			// Guards against a tick arriving after onDestroy has nulled the handler.
			if (mUpdateClockHandler != null) {
				mUpdateClockHandler.sendEmptyMessage(0);
			}
		}
	};

	// 更新页面数据
	@SuppressLint("HandlerLeak")
	private Handler mMainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The adapter is created on the first refresh, and the list is fetched only while it
			// is null. Later refreshes just call notifyDataSetChanged on that same list object. If
			// the manager returns null, nothing is shown and the fetch is retried on the next
			// refresh.
			case MAIN_ALARM_SHOW:
				if (mAlarmListView != null) {
					if (mAlarmMsgList == null) {
						mAlarmMsgList = AlarmMessageManager.getAlarmMessages();
					}
					if (mAlarmMsgList != null) {
						if (mAlarmAdapter == null) {
							mAlarmAdapter = new MainAlarmAdapter(Main.this,
									mAlarmMsgList);
							mAlarmListView.setAdapter(mAlarmAdapter);
						}
						mAlarmAdapter.notifyDataSetChanged();
					}
				}

				break;
			// Starts GPS only when the saved setting is on and GpsUtils is not already running.
			case MAIN_GPS_SETTING:
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(Main.this);
				boolean isGps = sp.getBoolean("setting_gps", false);

				if (!mGpsUtils.isStarting() && isGps) {
					mGpsUtils.start();
				}

				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the unregister at the end of onDestroy. While registered,
		// onEvent(AlarmEvent) is delivered.
		EventBus.getDefault().register(this);

		setContentView(R.layout.main);

		MainAdaptor saImageItems = new MainAdaptor(this);
		mListView = (ListView) findViewById(R.id.listview_main);
		mListView.setAdapter(saImageItems);

		mLMainListeners = new MainListeners(this);
		mListView.setOnItemClickListener(mLMainListeners);

		mOptionBtn = (Button) findViewById(R.id.button_option);
		mExitBtn = (Button) findViewById(R.id.button_exit);
		mOptionBtn.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);

	
		mGpsUtils = new GpsUtils(this);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_alarm);
		layout.setOnClickListener(this);

		updateTime();

		// The first tick is aligned to the next whole minute. For example, at 10:15:42 the delay
		// is (60 - 42) * 1000 = 18000 ms, firing at 10:16:00, and every 60 s after that.
		mUpdateClockHandler.postDelayed(mUpdateClockRun,
				(60 - (new Date().getSeconds())) * 1000);

		mAlarmListView = (ListView) findViewById(R.id.listview_alarm);
		mAlarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mAlarmItemIndex = arg2;
				// Reuses onClick by passing the alarm list view itself, so the switch takes the
				// listview_alarm branch with the index just stored.
				onClick(findViewById(R.id.listview_alarm));
			}
		});

		mIsGpsFirstCallBack = true;

	}

	/**
	 * Builds a zero-padded 24-hour HH:mm from the device's local time, for example 9:05 becomes
	 * "09:05".
	 */
	private void updateTime() {
		Date dt = new Date();
		int hour = dt.getHours();
		String txt_hour;
		if (hour < 10)
			txt_hour = "0" + String.valueOf(hour);
		else
			txt_hour = String.valueOf(hour);
		int minute = dt.getMinutes();
		String txt_minute;
		if (minute < 10)
			txt_minute = "0" + String.valueOf(minute);
		else
			txt_minute = String.valueOf(minute);

		TextView txt_time = (TextView) findViewById(R.id.textview_time);
		txt_time.setText(txt_hour + ":" + txt_minute);
	}

	private void checkGpsStatus() {
		if (mGpsUtils != null) {
			ImageView gps = (ImageView) findViewById(R.id.imageview_gps);
			// Picks the on or off GPS icon from GpsUtils' current state; it does nothing once
			// mGpsUtils has been nulled.
			if (mGpsUtils.isOpernGps()) {
				gps.setImageResource(R.drawable.page02ico01_16);
			} else {
				gps.setImageResource(R.drawable.page02ico_17);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (D)
			Log.d(TAG, "main onStart");

		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("lanvitia_broadcast_gps");
		filter.addAction("lanvitia_broadcast_alarm_back");
		filter.addAction("lanvitia_broadcast_alarm_receive");
		filter.addAction("lanvitia_broadcast_relogin");
		mMainBroadcastReceiver = new MainBroadcastReceiver();
		this.registerReceiver(mMainBroadcastReceiver, filter);

	}

	// 主页报警数据更新
	public void updateAlarmData() {
		if (mMainHandler != null)
			mMainHandler.sendEmptyMessage(MAIN_ALARM_SHOW);
	}

	@Override
	protected void onPause() {
		if (D)
			Log.d(TAG, "main onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (D)
			Log.d(TAG, "main onResume");
		// Refreshes the alarm list and GPS icon and drops any stale row selection before the
		// screen becomes active.
		updateAlarmData();
		checkGpsStatus();
		mAlarmItemIndex = -1;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (D)
			Log.d(TAG, "main onDestory");

		super.onDestroy();

		// Removing the pending runnable stops the clock loop. The null checks in the handler and
		// runnable cover a tick already queued.
		mUpdateClockHandler.removeCallbacks(mUpdateClockRun);
		mUpdateClockHandler = null;
		mUpdateClockRun = null;
		mListView = null;
		mLMainListeners = null;
		mAlarmAdapter = null;
		mGpsUtils = null;
		mAlarmListView = null;
		mMainBroadcastReceiver = null;
		if (mAlarmMsgList != null)
			mAlarmMsgList.clear();
		mAlarmMsgList = null;
		destroy_2();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 非UI主页销毁
	 */
	private void destroy_2() {
		if (D)
			Log.d(TAG, "main detroy");
		if (mGpsUtils != null && mGpsUtils.isStarting()) {
			mGpsUtils = null;
		}
	}

	@Override
	protected void onStop() {
		if (D)
			Log.d(TAG, "main onStop");
		super.onStop();
		// Balances the registration made in onStart.
		this.unregisterReceiver(mMainBroadcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// Back never reaches super, so it does not close the screen; the quit dialog is shown and
		// false is returned. All other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			_showQuitDialog();
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_alarm:
		case R.id.imageview_alarm_icon:
			intent.setClass(this, Alarm.class);
			startActivity(intent);
			break;
		case R.id.listview_alarm:
			// The extra named "alarm_item_index" carries the adapter's item at that position, not
			// the number. Nothing happens unless a row was chosen and the adapter exists.
			if (mAlarmItemIndex >= 0 && mAlarmAdapter != null) {
				intent.putExtra("alarm_item_index",
						mAlarmAdapter.getItem(mAlarmItemIndex));
				intent.setClass(this, Alarm.class);
				startActivity(intent);
				mAlarmItemIndex = -1;
			}

			break;
		case R.id.button_option:
			intent.setClass(this, Setting.class);
			startActivity(intent);
			break;
		case R.id.button_exit:
			_showQuitDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Routed through mMainHandler so the list refresh runs on the handler's thread, not the thread
	 * that posted the event.
	 */
	public void onEvent(AlarmEvent event) {
		mMainHandler.obtainMessage(MAIN_ALARM_SHOW).sendToTarget();
	}

	/**
	 * 主页面广播
	 */
	private class MainBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Holds the broadcast currently being handled so headSetPlagFn can read its extras. It is
		 * set first thing in onReceive.
		 */
		private Intent intent;

		/**
		 * wifi 广播事件
		 */
		private void wifiFn() {
			if (D)
				Log.d(TAG, "onReceive:wifiReceive");
			ImageView wift = (ImageView) findViewById(R.id.imageview_wift);
			// Each result 0, 1 or 2 maps to its own icon; any other value leaves the icon
			// unchanged.
			int state = NetworkUtil.isNetworkAvailable(Main.this);
			switch (state) {
			case 0:
				wift.setImageResource(R.drawable.page02ico_09);
				break;
			case 1:
				wift.setImageResource(R.drawable.page02ico01_08);
				break;
			case 2:
				wift.setImageResource(R.drawable.page02ico01_07);
				break;
			}
		}

		/**
		 * 耳机插入拔出广播
		 */
		private void headSetPlagFn() {
			if (D)
				Log.d(TAG, "onReceive:soundReceive");
			// The headset state extra is 0 when unplugged; any other value shows the plugged-in
			// icon.
			int state = intent.getIntExtra("state", 0);
			ImageView sound = (ImageView) findViewById(R.id.imageview_sound);
			if (state == 0) {
				sound.setImageResource(R.drawable.page02ico_11);
			} else {
				sound.setImageResource(R.drawable.page02ico01_10);
			}
		}

		/**
		 * GPS 开关广播
		 * @param value
		 */
		private void gpsSwitchFn(boolean value) {
			if (mGpsUtils != null) {
				if (value) {
					mGpsUtils.start();
				} else {
					mGpsUtils.stop();
				}
			}

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			this.intent = intent;
			String action = intent.getAction();
			// The alarm_back action is accepted but ignored. The gps and alarm_receive actions
			// both read the boolean "value" extra, where true starts GPS and a missing or false
			// value stops it.
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				headSetPlagFn();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				wifiFn();
			} else if (action.equals("lanvitia_broadcast_alarm_back")) {
			} else if (action.equals("lanvitia_broadcast_gps")) {
				boolean value = intent.getBooleanExtra("value", false);
				gpsSwitchFn(value);
			} else if (action.equals("lanvitia_broadcast_alarm_receive")) {
				boolean value = intent.getBooleanExtra("value", false);
				gpsSwitchFn(value);
			}
		}
	}

	@Override
	public void updateGpsIcon(boolean isopen) {
		// The first callback saves nothing unless it reports open. For example, a first call with
		// false only sets the icon and clears the flag. A first call with true clears the flag at
		// the open branch, so it falls through and saves true. Every later call saves its value.
		ImageView gps = (ImageView) findViewById(R.id.imageview_gps);
		if (isopen) {
			gps.setImageResource(R.drawable.page02ico01_16);
			mIsGpsFirstCallBack = false;
		} else
			gps.setImageResource(R.drawable.page02ico_17);

		if (mIsGpsFirstCallBack) {
			mIsGpsFirstCallBack = false;
		} else {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("setting_gps", isopen);
			editor.commit();
		}
	}

	@Override
	public void caneclOpenGps() {
		// Called when opening GPS is cancelled: it shows the off icon and saves "setting_gps" as
		// false.
		ImageView gps = (ImageView) findViewById(R.id.imageview_gps);
		gps.setImageResource(R.drawable.page02ico_17);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("setting_gps", false);
		editor.commit();
	}

	private void _showQuitDialog() {
		ConstDialog constDialog = new ConstDialog();
		constDialog.createAndShowQuitDialog(this, R.string.LABEL_CONFIRM, R.string.MAIN_CONFIRM_EXIT);
		constDialog.setConstDialogListener(new ConstDialog.ConstDialogListener() {

			@Override
			public void onPositiveListener(int whichButton) {
				Intent intent = new Intent(Main.this, KeepaliveService.class);
				stopService(intent);
				DDNSUtil.userLogout(Main.this);
				ActivitysManager.exit();
			}

			@Override
			public void onNegativeListener(int whichButton) {

			}
		});
	}
}

/*
 * Keeps one manager per device key in a static map and exposes the operations a client runs
 * against that device, each of which starts a task with the device key and the caller's listener.
 * The stored device category defaults to 1, and the task constructors read it through get, so it
 * has to be set before those tasks are created for it to take effect. adjustDeviceCategory probes
 * the device over HTTP and reports a category to a listener, but it does not store it. Login state
 * lives in SessionManager: logout removes the session, and queryResource checks it before starting
 * its task.
 */
package com.lanvitia.airimos.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.bean.QueryCondition;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.listener.OnAddFavoriteCameraListener;
import com.lanvitia.airimos.listener.OnCheckUpgradeListener;
import com.lanvitia.airimos.listener.OnConfirmAlarmListener;
import com.lanvitia.airimos.listener.OnDeleteFavoriteCameraListener;
import com.lanvitia.airimos.listener.OnDragReplayListener;
import com.lanvitia.airimos.listener.OnGotCategoryListener;
import com.lanvitia.airimos.listener.OnKeepaliveListener;
import com.lanvitia.airimos.listener.OnLoginListener;
import com.lanvitia.airimos.listener.OnLogoutListener;
import com.lanvitia.airimos.listener.OnPauseReplayListener;
import com.lanvitia.airimos.listener.OnPtzCommandListener;
import com.lanvitia.airimos.listener.OnQueryFavoriteCamerasListener;
import com.lanvitia.airimos.listener.OnQueryPushMessagesListener;
import com.lanvitia.airimos.listener.OnQueryReplayListener;
import com.lanvitia.airimos.listener.OnQueryReplayPositionListener;
import com.lanvitia.airimos.listener.OnQueryResourceListener;
import com.lanvitia.airimos.listener.OnResumeReplayListener;
import com.lanvitia.airimos.listener.OnSpeedReplayListener;
import com.lanvitia.airimos.listener.OnStartLiveListener;
import com.lanvitia.airimos.listener.OnStartReplayListener;
import com.lanvitia.airimos.listener.OnStopLiveListener;
import com.lanvitia.airimos.listener.OnStopReplayListener;
import com.lanvitia.airimos.parameter.ConfirmAlarmParam;
import com.lanvitia.airimos.parameter.DragReplayParam;
import com.lanvitia.airimos.parameter.PtzCommandParam;
import com.lanvitia.airimos.parameter.QueryReplayParam;
import com.lanvitia.airimos.parameter.QueryResourceParam;
import com.lanvitia.airimos.parameter.SpeedReplayParam;
import com.lanvitia.airimos.parameter.StartLiveParam;
import com.lanvitia.airimos.parameter.StartReplayParam;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class ServiceManager {
	/**
	 * Entries are added by get and never removed by the code here, so a manager outlives logout.
	 */
	private static HashMap<String, ServiceManager> mServiceManagers = new HashMap<String, ServiceManager>();
	private String mDeviceUnique;
	/**
	 * Category 1 stays in force until setDeviceCategory is called.
	 */
	private int mDeviceCategory = 1;

	/**
	 * Any lookup of an unknown key creates and stores a new manager, so get never returns null.
	 */
	public static ServiceManager get(String deviceUnique) {
		ServiceManager mgr = null;
		if (mServiceManagers.containsKey(deviceUnique)) {
			mgr = mServiceManagers.get(deviceUnique);
		} else {
			mgr = new ServiceManager();
			mServiceManagers.put(deviceUnique, mgr);
		}
		
		// The key is written on every call; for a cached manager it is the same key it was stored
		// under.
		mgr.setDeviceUnique(deviceUnique);
		
		return mgr;
	}
	
	public static void adjustDeviceCategory(AirimosDevice dev, final OnGotCategoryListener listener) {
		// The version page is fetched from the device's HTTP port rather than the login or service
		// ports.
		String url = String.format(Locale.getDefault(), "http://%s:%d/Version.html", 
				dev.getServer(), dev.getHttpPort());
		LogUtil.d("11111111111111111", url);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// This default is what the listener gets when neither key is present, when the
				// value matches neither string, or when the body is not valid JSON.
				int category = 1;
				try {
					JSONObject jsonRoot = new JSONObject(new String(response));
					// MainVersion wins over DeviceType, and DeviceType is read only when
					// MainVersion is absent; for example
					// {"MainVersion":"IPC","DeviceType":"NVR_Distribution"} yields 3.
					if (jsonRoot.has("MainVersion")) {
						if (jsonRoot.getString("MainVersion").equals("NVR_Distribution"))
							category = 2;
						else if (jsonRoot.getString("MainVersion").equals("IPC"))
							category = 3;
						else 
							category = 1;
					} else if (jsonRoot.has("DeviceType")) {
						if (jsonRoot.getString("DeviceType").equals("NVR_Distribution"))
							category = 2;
						else if (jsonRoot.getString("DeviceType").equals("IPC"))
							category = 3;
						else 
							category = 1;
					} else {
						category = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (listener != null) {
					listener.onGotCategory(category);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response,
					Throwable e) {
				if (listener != null) {
					// A 404 maps to 1, the same as an unrecognised version, while any other
					// failure reports 0, a value the success path never produces.
					if (404 != statusCode) {
						listener.onGotCategory(0);
					} else {
						listener.onGotCategory(1);
					}
				}
			}
			
		});
	}
	
	public static void login(Context context, AirimosDevice dev, OnLoginListener listener) {
		// The category comes from the manager for the device's key, which get creates if it is
		// missing.
		new LoginTask(context, get(DeviceUtil.getDeviceUnique(dev)).getDeviceCategory(), dev,
				 listener).execute();
	}

	public void logout(OnLogoutListener listener) {
		// The session is captured before it is removed, so the logout task still has it while any
		// later call for this key finds no session.
		AirimosSession session = SessionManager.get(mDeviceUnique);
		SessionManager.remove(mDeviceUnique);
		new LogoutTask(mDeviceCategory, session, listener).execute();
	}
	
	public void keepalive(OnKeepaliveListener listener) {
		new KeepaliveTask(mDeviceUnique, listener).execute();
	}
	
	public void queryResource(QueryResourceParam param,
			OnQueryResourceListener listener) {
		// The task starts only if a session exists and reports being logged in. Otherwise the
		// listener is called at once on the calling thread with code 15001 and a null list.
		if (SessionManager.get(mDeviceUnique) != null 
				&& SessionManager.get(mDeviceUnique).isLogin()) {
			new QueryResourceTask(mDeviceUnique, param, listener).execute();
		} else {
			if (listener != null) {
				listener.onQueryResourceResult(new ErrorInfo(
						15001L, "\u8bbe\u5907\u672a\u767b\u5f55"), null);
			}
		}
	}
	
	@SuppressWarnings({ "unused", "unchecked" })
	private void queryFavoriteCameras(QueryCondition cond,
			@SuppressWarnings("rawtypes") OnQueryFavoriteCamerasListener listener) {
		// This is the same login guard as queryResource, with the same code and a null result on
		// failure.
		if (SessionManager.get(mDeviceUnique) != null 
				&& SessionManager.get(mDeviceUnique).isLogin()) {
			new QueryFavoriteCamerasTask(mDeviceUnique, cond, listener).execute();
		} else {
			if (listener != null) {
				listener.onQueryFavoriteCamerasResult(new ErrorInfo(
						15001L, "\u8bbe\u5907\u672a\u767b\u5f55"), null);
			}
		}
	}
	
	/**
	 * This and the operations below start their tasks without checking the session here.
	 */
	public void startLive(Context context, StartLiveParam param, OnStartLiveListener listener) {
		new StartLiveTask(context, mDeviceUnique, param, listener).execute();
	}
	
	public void stopLive(PlayTaskInfo playTask, OnStopLiveListener listener) {
		new StopLiveTask(mDeviceUnique, playTask, listener).execute();
	}
	
	public void queryReplay(QueryReplayParam param, OnQueryReplayListener listener) {
		new QueryReplayTask(mDeviceUnique, param, listener).execute();
	}
	
	public void startReplay(Context context, StartReplayParam param,
			OnStartReplayListener listener) {
		new StartReplayTask(context, mDeviceUnique, param, listener).execute();
	}
	
	public void pauseReplay(PlayTaskInfo playTask, OnPauseReplayListener listener) {
		new PauseReplayTask(mDeviceUnique, playTask, listener).execute();
	}
	
	public void resumeReplay(PlayTaskInfo playTask, OnResumeReplayListener listener) {
		new ResumeReplayTask(mDeviceUnique, playTask, listener).execute();
	}
	
	public void queryReplayPosition(PlayTaskInfo playTask,
			OnQueryReplayPositionListener listener) {
		new QueryReplayPositionTask(mDeviceUnique, playTask, listener).execute();
	}
	
	public void stopReplay(PlayTaskInfo playTask, OnStopReplayListener listener) {
		new StopReplayTask(mDeviceUnique, playTask, listener).execute();
	}
	
	public void ptzCommand(PtzCommandParam param, OnPtzCommandListener listener) {
		new PtzCommandTask(mDeviceUnique, param, listener).execute();
	}
	
	public void dragReplay(DragReplayParam param,
			OnDragReplayListener listener) {
		new DragReplayTask(mDeviceUnique, param, listener).execute();
	}
	
	public void speedReplay(SpeedReplayParam param,
			OnSpeedReplayListener listener) {
		new SpeedReplayTask(mDeviceUnique, param, listener).execute();
	}

	public void queryPushMessages(int blockTime, OnQueryPushMessagesListener listener) {
		// This task receives the stored category directly along with the key.
		new QueryPushMessagesTask(mDeviceCategory, mDeviceUnique, blockTime, listener).execute();
	}
	
	@SuppressWarnings("unused")
	private void addFavoriteCamera(String cameraCode,
			@SuppressWarnings("rawtypes") OnAddFavoriteCameraListener listener) {
		new AddFavoriteCameraTask(mDeviceUnique, cameraCode, listener).execute();
	}
	
	@SuppressWarnings("unused")
	private void deleteFavoriteCamera(String cameraCode,
			@SuppressWarnings("rawtypes") OnDeleteFavoriteCameraListener listener) {
		new DeleteFavoriteCameraTask(mDeviceUnique, cameraCode, listener).execute();
	}
	
	public void confirmAlarm(ConfirmAlarmParam param, OnConfirmAlarmListener listener) {
		new ConfirmAlarmTask(mDeviceUnique, param, listener).execute();
	}
	
	public void checkUpgrade(OnCheckUpgradeListener listener) {
		new CheckUpgradeTask(mDeviceUnique, listener).execute();
	}
	
	public String getDeviceUnique() {
		return mDeviceUnique;
	}

	public void setDeviceUnique(String deviceUnique) {
		mDeviceUnique = deviceUnique;
	}	

	public int getDeviceCategory() {
		return mDeviceCategory;
	}

	/**
	 * A task that reads the category in its constructor, as QueryResourceTask does, keeps the
	 * value it read, so a change here affects only tasks created afterwards.
	 */
	public void setDeviceCategory(int deviceCategory) {
		this.mDeviceCategory = deviceCategory;
	}
}

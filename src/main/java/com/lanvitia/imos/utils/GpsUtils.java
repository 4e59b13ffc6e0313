/*
 * Wraps the system LocationManager to check the GPS provider, read a last known location and
 * listen for location and satellite status events. The isStart flag caches whether GPS is enabled;
 * isOpernGps and the provider enable/disable callbacks update it, and start() and stop() read it
 * to decide whether to act. start() and stop() don't switch GPS themselves: they send the user to
 * the location settings, with start() asking first in a dialog. A single GpsUtilListener, set
 * through setGpsUtilListener, is told about icon changes and a declined prompt.
 */
package com.lanvitia.imos.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.lanvitia.imos.resale.R;

/**
 * 定义一个Gps工具类
 */
public class GpsUtils{

	private static final String TAG = "GpsUtils";
	private static final boolean D = true;

	private LocationManager mLocationManager = null;
	private gpsLocationListener mGpsLocationListener = null;
	private gpsStatusListener mGpsStatusListener = null;
	private Context  mContext = null;
	private GpsUtilListener mGpsUtilListener = null;
	
	/**
	 * Starts false and changes only through isOpernGps or the provider callbacks, so it can be
	 * stale until one of them runs.
	 */
	private boolean isStart;//GPS是否开启

	/**构造函数
	 * @param context
	 */
	public GpsUtils(Context context){
		mContext = context;
		isStart = false;
	    mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * @description 得到打开GPS的activity
	 * @param
	 * @return Intent 
	 */
	public Intent getOpenSetGpsIntent()
	{
		// Opens the general settings screen, not the location page that start() and stop() use.
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS); 
		return intent;
	}
	
	/**
	 * @description GPS信息开关是否打开
	 * @param
	 * @return boolean 
	 */
	public boolean isOpernGps () {  
        // Also refreshes the cached flag that start() and stop() check.
        if(mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
        	isStart = true;  
        else{
        	isStart = false;
        }
        return isStart;
    } 
	
	/**
	 * @description 获取当前位置信息
	 * @param 
	 * @return Location 返回位置信息
	 */
	public Location getLocation () {  
        // 取得最佳定位方式
        String provider = getBestProvider();  
        // 取得用户当前的位置返回的是一个经度和纬度  
        Location location = provider == null ? null : mLocationManager.getLastKnownLocation(provider);  
 
        // 最佳定位方式取不到位置时，改用网络定位
        if (location == null && !LocationManager.NETWORK_PROVIDER.equals(provider)) {
            // Falls back to the network provider when no best provider was found or it had no
            // cached fix; skipped when the best provider already was the network one, and the
            // result may still be null.
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        
        return location;  
    }  
	
	/**
	 * @description GPS是否在使用
	 * @param 
	 * @return boolean 
	 */
	public boolean isStarting(){
		return this.isStart;
	}	
	
	/**
	 * @description 注册位置和卫星状态监听listener
	 * @param 
	 * @return 
	 */
	public void registerGpsLocationListener(){
		// The same listener serves the passive and GPS providers, with updates no closer than 3000
		// ms and 1 m, so one removeUpdates call in unregister stops both. Repeated calls reuse the
		// existing listener objects.
		if(mGpsLocationListener == null)
			mGpsLocationListener = new gpsLocationListener();
		
		//被动
		mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3000, 1, mGpsLocationListener);
		//主动
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1, mGpsLocationListener);
		
		if(mGpsStatusListener == null)
			mGpsStatusListener = new gpsStatusListener();
		mLocationManager.addGpsStatusListener(mGpsStatusListener);
	}
	
	/**
	 * @description 取消注册监听
	 * @param 
	 * @return 
	 */
	public void unregisterGpsLocationListener(){
		mLocationManager.removeUpdates(mGpsLocationListener);
		mLocationManager.removeGpsStatusListener(mGpsStatusListener);
		// Cleared so the next registration creates new listeners.
		mGpsLocationListener = null;
		mGpsStatusListener = null;
	}
	
	/**
	 * @description 开启GPS
	 * @param 
	 * @return 
	 */
	public void start(){
		// Does nothing when the cached flag already says GPS is on.
		if(isStarting())
			return;
		// The dialog is shown only when GPS is off; its positive button opens the location
		// settings and the negative one is passed on to the GpsUtilListener.
		if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			ConstDialog constDialog = new ConstDialog();
			constDialog.createAndShowQuitDialog(mContext, R.string.LABEL_CONFIRM, R.string.MAIN_OPEN_GPS);
			constDialog.setConstDialogListener(new ConstDialog.ConstDialogListener(){
				public void onPositiveListener(int which) 
				{
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// NEW_TASK is required when starting an activity from a context that isn't an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            mContext.startActivity(intent);   
				}

				public void onNegativeListener(int which) 
				{
					_caneclOpenGps();
				}
		    });
		}
	}

	/**
	 * @description 停止GPS
	 * @param 
	 * @return 
	 */
	public void stop(){
		// Leaves isStart unchanged; it becomes false only when the provider is later reported
		// disabled.
		if(!isStarting())
			return;
		if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * @description location类的的回调
	 * @param 
	 * @return 
	 */
	private class gpsLocationListener implements LocationListener {
		/**
		 * Each fix is shown as a toast and logged; the location isn't stored.
		 */
		public void onLocationChanged(Location location) {
			Alert.Toast(mContext, "GPS,Longitude:"+location.getLongitude()+",Latitude:"+location.getLatitude());
			if(D) Log.d(TAG, "onLocationChanged,location="+location);
		}
		public void onProviderDisabled(String provider) {
			if(D) Log.d(TAG, "onProviderDisabled,provider="+provider);
			// Provider callbacks keep the cached flag and the listener's icon in step.
			isStart = false;
			_updateGpsIcon(isStart);
		}
		public void onProviderEnabled(String provider) {
			if(D) Log.d(TAG, "onProviderEnabled,provider="+provider);
			isStart = true;
			_updateGpsIcon(isStart);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			if(D) Log.d(TAG, "onStatusChanged:"+provider);
			// Status changes are only logged.
			switch (status) { 
				case LocationProvider.AVAILABLE: 
					if(D) Log.d(TAG, "当前GPS状态为可见状态"); 
					break; 
				case LocationProvider.OUT_OF_SERVICE: 
					if(D) Log.d(TAG, "当前GPS状态为服务区外状态"); 
					break; 
				case LocationProvider.TEMPORARILY_UNAVAILABLE: 
					if(D) Log.d(TAG, "当前GPS状态为暂停服务状态"); 
					break; 
			} 
		}
	};

	/**
	 * @description 卫星状态监听
	 * @param 
	 * @return 
	 */
	private class gpsStatusListener implements GpsStatus.Listener { 
		public void onGpsStatusChanged(int event) 
		{ 
			// Events are only logged, and satellite status updates are ignored.
			switch (event) { 
				case GpsStatus.GPS_EVENT_FIRST_FIX: 
					if(D) Log.d(TAG, "first start gps"); 
					break; 
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					//卫星状态改变
					break; 
				case GpsStatus.GPS_EVENT_STARTED: 
					if(D) Log.d(TAG, "start gps"); 
					break; 
				case GpsStatus.GPS_EVENT_STOPPED: 
					if(D) Log.d(TAG, "stop gps"); 
					break; 
			} 
		}
	}	
	
	/**
	 * @description 从GPS，AGPS，网络中,取得最佳的定位方式
	 * @param 
	 * @return 
	 */
	private String getBestProvider() {  
        // Passing true limits the choice to enabled providers; the result can be null, which
        // getLocation handles.
        String str = mLocationManager.getBestProvider(getCriteria(), true);   
          
        return str;  
    } 
	
	/**
	 * @description 获得查询条件
	 * @param 
	 * @return 
	 */
	private Criteria getCriteria()
	{  
        // Asks for fine accuracy at low power, with no cost, speed, bearing or altitude required.
        Criteria mLocationCriteria = new Criteria();  
        // 设置定位精确度Criteria.ACCURACY_COARSE比较粗略，ACCURACY_FINE则比较精细  
        mLocationCriteria.setAccuracy(Criteria.ACCURACY_FINE);  
        // 设置是否要求速度  
        mLocationCriteria.setSpeedRequired(false);
        // 设置是否允许运营商收费  
        mLocationCriteria.setCostAllowed(false);  
        // 设置是否需要方位信息  
        mLocationCriteria.setBearingRequired(false);  
        // 设置是否需要海拔信息  
        mLocationCriteria.setAltitudeRequired(false);  
        // 设置对电源的需求  
        mLocationCriteria.setPowerRequirement(Criteria.POWER_LOW);
        return mLocationCriteria;  
    }  	
	
	/**
	 * @description 更新GPS图标
	 * @param 
	 * @return 
	 */
	private void _updateGpsIcon(boolean isopen) 
	{
		// The listener is optional; without one, updates are dropped.
		if(mGpsUtilListener != null)
		{
			mGpsUtilListener.updateGpsIcon(isopen); 
		}
	}	

	/**
	 * @description GPS状态回调接口
	 * @param 
	 * @return 
	 */ 	  
	public interface GpsUtilListener 
	{
		/**
		 * Called with the new state when the provider is reported enabled or disabled.
		 */
		void updateGpsIcon(boolean isopen);
		/**
		 * Called when the user declines the open-GPS dialog.
		 */
		void caneclOpenGps();
	}
	
	/**
	 * @description 取消打开
	 * @param 
	 * @return 
	 */
	private void _caneclOpenGps()
	{
		if(mGpsUtilListener != null)
		{
			mGpsUtilListener.caneclOpenGps(); 
		}
	}
	
	/**
	 * @description 注册函数
	 * @param 
	 * @return 
	 */
	public void setGpsUtilListener(GpsUtilListener l)
	{
		// Only one listener is kept; a new call replaces the previous one, and null removes it.
		mGpsUtilListener = l;	
	}
}

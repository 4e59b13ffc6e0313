package com.lanvitia.imos.utils;

import android.app.Application;

/**
 * @description IMOSApp类
 */
public class IMOSApp extends Application{
	
	/**
	 * Set only in onCreate, so it is null before the application object is created.
	 */
	private static IMOSApp mInstance = null;
	
	/**返回自身实例
	 * @param 
	 * @return 返回自身实例
	 */
	public static IMOSApp getInstance(){
		return mInstance;
	}
	
	/**重写Application中的OnCreate
	 * @param 
	 * @return 
	 */
	@Override
    public void onCreate() {
        super.onCreate();
        
        mInstance = this;
	}
}

package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.airimos.util.MD5;

import java.util.HashMap;
import java.util.Set;

/**
 * Holds the logged-in session for each device unique key in a static map shared across the
 * process.
 */
public class SessionManager {
	private static final String TAG = SessionManager.class.getSimpleName();
	private static HashMap<String, AirimosSession> mDeviceServers = new HashMap<String, AirimosSession>();
	private static String SALT = "__airimos__";
	
	
	public static AirimosSession get(String unique) {
		return mDeviceServers.get(unique);
	}
	
	public static void set(AirimosDevice dev, AirimosSession session) {
		if (session != null) {
			// the user session token is masked so it never reaches the log
			String info = String.format("SessionManager set:%s, %d, %s, %d, %d, %d", 
					session.getServer(), 
					session.getLoginPort(), 
					"***", 
					session.getServicePort(),
					session.getLivePort(), 
					session.getVodPort());
			LogUtil.i(TAG, info);
		}
		// A null session is still stored under the key, and get returns null for that key
		// afterwards.
		mDeviceServers.put(getDeviceUnique(dev), session);
	}
	
	public static void remove(String unique) {
		if (mDeviceServers.containsKey(unique)) {
			mDeviceServers.remove(unique);
		}
	}
	
	public static String getDeviceUnique(AirimosDevice dev) {
		// With DDNS the device's serial number is its unique key.
		// Otherwise the key is the MD5 of the salted server address and port.
		String sign = "";
		// With DDNS on, the serial number is the key. Otherwise the key is the MD5 of
		// "__airimos___server:port", so the same server and port always map to the same key.
		if (dev.getDdns() != null 
				&& dev.getDdns().booleanValue())
			sign = dev.getSn();
		else
			sign = MD5.md5(String.format(
					"%s_%s:%d", SessionManager.SALT, 
					dev.getServer(), dev.getPort()));
		return sign;
	}
	
	public static Set<String> getAllDeviceUnique() {
		// The returned set is the map's live key view, so it reflects later set and remove calls.
		return mDeviceServers.keySet();
	}
}

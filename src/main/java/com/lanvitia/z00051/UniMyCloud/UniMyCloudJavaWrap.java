/*
 * A static bridge between Java code and the native CallMyCloudViaJNI library. load() must run
 * before any native method is called. Java calls start the native client, read NAT info and open
 * tunnels to devices by serial number. Native code calls back into the static CallFromNative* and
 * jniUniMyCloud_* methods. A shared map keyed by device serial lets the tunnel-connected callback
 * reach the listener registered for that device.
 */
package com.lanvitia.z00051.UniMyCloud;

import android.util.Log;

import com.lanvitia.airimos.event.NetworkUnstableEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UniMyCloudJavaWrap {

	public static void load() {
		System.loadLibrary("CallMyCloudViaJNI");
	}

	public static String UniMycloudStart() {
		return jniUniMycloudStart();
		
	}
	
	public static int CallFromNative(int i) {
		return i;
	}
	
	public static String getNatIp() {
		String natInfo = jniGetNatInfo();
		String pattern = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(natInfo);
		String IP = "[Invalid Ip Address]";
		if(m.find( )) {
			System.out.println(m.group(0));
			IP = m.group(0);
		}
		return IP;
	}
	
	public static int CallFromNativeStunConnected(String i) {
		Log.d("UniMyCloudJavaWrap", i);
		return 0;
	}

	/**
	 * Created on the first tryOpenT2UTunnel call. A second request for the same serial replaces
	 * the earlier listener, and entries are never removed here.
	 */
	private static HashMap<String, TunnelConnectListener> mListenerMap;

	public interface TunnelConnectListener {
		void onTunnelConnected(String portList);
	}

	public static String tryOpenT2UTunnel(String UserName, String Password, String DeviceSN, String MyCloudIP, TunnelConnectListener listener) {
		if (mListenerMap == null)
			mListenerMap = new HashMap<String, TunnelConnectListener>();
		Log.d("UniMyCloudJavaWrap", "put " + DeviceSN);
		mListenerMap.put(DeviceSN, listener);
		return jniUniMyCloud_TryOpenT2UTennel(UserName, Password, DeviceSN, MyCloudIP);
	}

	/**
	 * Called from native code once the tunnel for DeviceSN is up. If no tunnel has been requested
	 * yet, the map is still null and the report is ignored.
	 */
	public static int jniUniMyCloud_T2UTunnelConneted(String DeviceSN ,String PortList) {
		if (mListenerMap != null) {
			TunnelConnectListener listener = mListenerMap.get(DeviceSN);
			if (listener != null)
				listener.onTunnelConnected(PortList);
			else
				Log.d("UniMyCloudJavaWrap", DeviceSN + " " + " no listener");
			Log.d("UniMyCloudJavaWrap", DeviceSN + "//" + PortList);
		}

		return 0;
	}

	public static int jniUniMyCloud_NetReport(String str) {
		if( str != null) {
			try {
				JSONObject jsonResult = new JSONObject(str);
				// More than three retransmissions posts a NetworkUnstableEvent on the default
				// EventBus. A missing key or malformed JSON throws, the exception is caught and
				// printed, and the report is still logged.
				if (jsonResult.getInt("Retrans") > 3)
				{
					EventBus.getDefault().post(new NetworkUnstableEvent());
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

			Log.d("UniMyCloudJavaWrap", "jniUniMyCloud_NetReport:" + str);
		}

		return 0;
	}

	public static native String jniQuitT2U();

	public static native String jniUniMycloudStart();
	public static native String jniUniMycloudStart2();
	/**
	 * It is private so it is reached only through tryOpenT2UTunnel, which registers the listener
	 * before native code can report the connection.
	 */
	private static native String jniUniMyCloud_TryOpenT2UTennel(
            String UserName, String Password, String DeviceSN, String MyCloudIP);
	public static native String jniGetNatInfo();

}

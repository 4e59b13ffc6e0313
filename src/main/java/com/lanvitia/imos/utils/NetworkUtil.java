package com.lanvitia.imos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class NetworkUtil {

	/**
	 * Return values of isNetworkAvailable.
	 */
	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_MOBILE = 2;

	private NetworkUtil() {
	}

	/**
	 * NETWORK_NONE when not connected, NETWORK_WIFI on Wi-Fi, NETWORK_MOBILE on any other
	 * connected network.
	 */
	@SuppressWarnings("deprecation")
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Ethernet and any other non-Wi-Fi type also count as NETWORK_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * The phone's first non-loopback IPv4 address, or the loopback address when it has none.
	 */
	public static String getLocalAddress(Context context) {
		try {
			// Interfaces come in the system's order, so with Wi-Fi and mobile both up either
			// address may be returned.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	/**
	 * A local UDP port that is free at the time of the call, for receiving media; 0 if none.
	 */
	public static int getIdlePort() {
		try {
			// Port 0 lets the system choose. The socket is closed again, so another socket may
			// take the port before it is used.
			DatagramSocket socket = new DatagramSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			return port;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
}

/*
 * Answers connectivity questions from the active network, which both checks read through
 * getActiveNetwork.
 */
package com.prirovik.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both yield null, which the checks treat
		// as offline.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetWorkOK(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否连着 WiFi
	 */
	public static boolean isNetWiFi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Must be connected and of Wi-Fi type; a Wi-Fi that is still connecting does not count.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

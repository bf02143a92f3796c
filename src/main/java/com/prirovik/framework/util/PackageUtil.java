/*
 * Static helpers that read device and network facts from system services through
 * XHCBApplicationBase.CONTEXT: location, identifiers, OS version, model, IP and network type.
 * Location is read once, when the class loads.
 */
package com.prirovik.framework.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 获取设备信息.
 * 
 */
public class PackageUtil {

	private static String ip;

	private static final String UNKNOWN_TERMINAL = "Unknow";
	/**
	 * These static fields are set when the class loads, so CONTEXT must already be set by the
	 * application's onCreate, and the location never refreshes after that.
	 */
	static LocationManager locationManager = (LocationManager)XHCBApplicationBase.CONTEXT.getSystemService(Context.LOCATION_SERVICE);
	static Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	
	/**
	 * 获取经度
	 * 
	 * @return 经度
	 */
	public static String getLongitude() {
		// Empty string, not null, is returned when no last known network location exists.
		String longitude = "";
		if(location != null){
			Log.i("LOCATION",Double.toString(location.getLongitude())); 
			longitude = Double.toString(location.getLongitude());
		}else{
			Log.i("LOCATION","NULL");           
		}
		return longitude;
	}
	
	/**
	 * 获取纬度
	 * 
	 * @return 纬度
	 */
	public static String getLatitude() {
		String latitude = "";
		if(location != null){
			latitude = Double.toString(location.getLatitude());
		}
		return latitude;
	}
	
	/**
	 * 获取设备号.
	 * 
	 * @return 设备号
	 */
	public static String getDeviceId() {

		String deviceId = null;

		TelephonyManager telephony = (TelephonyManager) XHCBApplicationBase.CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephony != null) {
			deviceId = telephony.getDeviceId();
		}

		// Falls back to ANDROID_ID when the telephony id is missing or, as StringUtil judges it,
		// empty.
		if (StringUtil.isNullOrEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(XHCBApplicationBase.CONTEXT
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		return deviceId;
	}

	/**
	 * 获取系统版本.
	 * 
	 * @return 系统版本
	 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取终端标记.
	 * 
	 * @return 终端标记，非空字符串
	 */
	public static String getTerminalSign() {
		TelephonyManager tm = (TelephonyManager) XHCBApplicationBase.CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
		String terminalSign = tm.getDeviceId();

		// 如果为平板设备，将mac地址作为终端标记
		if (terminalSign == null) {
			terminalSign = PackageUtil.getLocalMacAddress();
		}

		// Becomes "Unknow" only if the MAC lookup itself returns null; an empty string from a
		// missing WifiInfo is kept as the sign.
		if (terminalSign == null) {
			terminalSign = UNKNOWN_TERMINAL;
		}
		return terminalSign;
	}

	/**
	 * 获取mac地址
	 */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) XHCBApplicationBase.CONTEXT
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null) {
			return "";
		} else {
			return info.getMacAddress();
		}
	}

	/**
	 * 获取终端类型.
	 * 
	 * @return 终端类型
	 */
	public static String getDeviceType() {
		return Build.MODEL;
	}

	/**
	 * 获取本机节点IP.
	 * 
	 * @return 本机IP地址
	 */
	public static String getClientIP() {

		WifiManager wifi = (WifiManager) XHCBApplicationBase.CONTEXT
				.getSystemService(Context.WIFI_SERVICE);

		// The static ip keeps its previous value when Wi-Fi is off, so the result can be stale, or
		// null if no call has ever found Wi-Fi enabled.
		if (wifi.isWifiEnabled()) {
			WifiInfo wifiInfo = wifi.getConnectionInfo();

			int ipAddress = wifiInfo.getIpAddress();
			ip = intToIp(ipAddress);

		}

		return ip;
	}

	/** 判断网络类型 **/
	public static String getNetType() {
		String netType = "";
		ConnectivityManager connectMgr = (ConnectivityManager) XHCBApplicationBase.CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();

		// Any active network that is neither Wi-Fi nor mobile, and the case of no active network
		// at all, is reported as "2G".
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = "WIFI";
		} else if (info != null
				&& info.getType() == ConnectivityManager.TYPE_MOBILE) {
			netType = "3G";
		} else {
			netType = "2G";
		}
		return netType;
	}

	/** 将得到的int类型的IP转换为String类型 **/
	private static String intToIp(int i) {
		// Reads the address low byte first, for example 0x0100A8C0 becomes 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/** 获取IMSI **/
	public static String getIMSI() {
		TelephonyManager telephonyManager = (TelephonyManager) XHCBApplicationBase.CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}
}

/*
 * Gson model of the device and app details the client reports. Each field is a String mapped to
 * the JSON key in its @SerializedName and is filled through setters before serialization. Some
 * fields have both getter and setter. deviceImsi, deviceOsVersion, logitude, mobileOs,
 * netWorkType, serviceParm and sessionId have setters only, so other classes cannot read them back
 * through this class.
 */
package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备信息，启动时以 JSON 发给服务器（addAppDevice）
 */
public class AppDeviceInfo {
	@Expose
	@SerializedName("appId")
	private String appId;

	@Expose
	@SerializedName("appStoreId")
	private String appStoreId;

	@Expose
	@SerializedName("appVersion")
	private String appVersion;

	@Expose
	@SerializedName("deviceBrand")
	private String deviceBrand;

	/**
	 * deviceId has a getter, unlike deviceImsi below, so other code can read it back after setting
	 * it.
	 */
	@Expose
	@SerializedName("deviceId")
	private String deviceId;

	@Expose
	@SerializedName("deviceImsi")
	private String deviceImsi;

	@Expose
	@SerializedName("deviceModel")
	private String deviceModel;

	@Expose
	@SerializedName("deviceOsVersion")
	private String deviceOsVersion;

	@Expose
	@SerializedName("deviceResolution")
	private String deviceResolution;

	/**
	 * Latitude and logitude are carried as strings, so no numeric format or range is enforced
	 * here; a value such as "22.5" is sent exactly as set.
	 */
	@Expose
	@SerializedName("latitude")
	private String latitude;

	@Expose
	@SerializedName("logitude")
	private String logitude;

	@Expose
	@SerializedName("mobileOs")
	private String mobileOs;

	@Expose
	@SerializedName("netWorkType")
	private String netWorkType;

	/**
	 * serviceParm and sessionId are opaque strings to this class and are written only through
	 * their setters.
	 */
	@Expose
	@SerializedName("serviceParm")
	private String serviceParm;

	@Expose
	@SerializedName("sessionId")
	private String sessionId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppStoreId() {
		return appStoreId;
	}

	public void setAppStoreId(String appStoreId) {
		this.appStoreId = appStoreId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceImsi(String deviceImsi) {
		this.deviceImsi = deviceImsi;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceOsVersion(String deviceOsVersion) {
		this.deviceOsVersion = deviceOsVersion;
	}

	public String getDeviceResolution() {
		return deviceResolution;
	}

	public void setDeviceResolution(String deviceResolution) {
		this.deviceResolution = deviceResolution;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLogitude(String logitude) {
		this.logitude = logitude;
	}

	public void setMobileOs(String mobileOs) {
		this.mobileOs = mobileOs;
	}

	public void setNetWorkType(String netWorkType) {
		this.netWorkType = netWorkType;
	}

	public void setServiceParm(String serviceParm) {
		this.serviceParm = serviceParm;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}

/*
 * Gson model of a user account together with the device, location and app details sent with it.
 * Every field maps to the JSON key in its @SerializedName. Most fields have a getter and setter.
 * password, oldPassword, deviceOs, mobile, mobileOS, bundleId and clientIP have setters only, so
 * they are written for sending and cannot be read back through this class.
 */
package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户信息：注册、登录返回、修改资料时以 JSON 收发，登录后保存在 key_userinfo
 */
public class RegisterUser {
	/**
	 * Boxed Integer, so an account without an id in the JSON keeps null instead of 0.
	 */
	@Expose
	@SerializedName("id")
	private Integer id;

	@Expose
	@SerializedName("loginName")
	private String loginName;

	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("email")
	private String email;

	/**
	 * password and oldPassword are separate keys, so one object can carry both values.
	 */
	@Expose
	@SerializedName("password")
	private String password;

	@Expose
	@SerializedName("oldPassword")
	private String oldPassword;

	@Expose
	@SerializedName("phoneNum")
	private String phoneNum;

	/**
	 * question and answer travel as plain string fields beside the other account data.
	 */
	@Expose
	@SerializedName("question")
	private String question;

	@Expose
	@SerializedName("answer")
	private String answer;

	@Expose
	@SerializedName("userSex")
	private String userSex;

	/**
	 * headImg holds whatever string the server or caller supplies; it is not resolved or validated
	 * here.
	 */
	@Expose
	@SerializedName("headImg")
	private String headImg;

	/**
	 * loginType is a free-form string, and this class enforces no set of allowed values.
	 */
	@Expose
	@SerializedName("loginType")
	private String loginType;

	/**
	 * The device fields from deviceId to deviceIMSI mirror those of AppDeviceInfo, except
	 * deviceOs, which here has a setter only.
	 */
	@Expose
	@SerializedName("deviceId")
	private String deviceId;

	@Expose
	@SerializedName("deviceOs")
	private String deviceOs;

	@Expose
	@SerializedName("deviceModel")
	private String deviceModel;

	@Expose
	@SerializedName("deviceResolution")
	private String deviceResolution;

	@Expose
	@SerializedName("deviceBrand")
	private String deviceBrand;

	/**
	 * The key is deviceIMSI with upper-case letters, unlike deviceImsi in AppDeviceInfo, so the
	 * two classes do not share this JSON key.
	 */
	@Expose
	@SerializedName("deviceIMSI")
	private String deviceIMSI;

	@Expose
	@SerializedName("mobile")
	private String mobile;

	/**
	 * mobileOS likewise differs in case from the mobileOs key of AppDeviceInfo.
	 */
	@Expose
	@SerializedName("mobileOS")
	private String mobileOS;

	/**
	 * Coordinates are strings here, under the key longitude; AppDeviceInfo uses the key logitude,
	 * so the same value appears under different keys in the two payloads.
	 */
	@Expose
	@SerializedName("longitude")
	private String longitude;

	@Expose
	@SerializedName("latitude")
	private String latitude;

	/**
	 * appId, bundleId, appStoreId and appVersion describe the installed app; only bundleId lacks a
	 * getter.
	 */
	@Expose
	@SerializedName("appId")
	private String appId;

	@Expose
	@SerializedName("bundleId")
	private String bundleId;

	@Expose
	@SerializedName("appStoreId")
	private String appStoreId;

	@Expose
	@SerializedName("appVersion")
	private String appVersion;

	/**
	 * clientIP can be set but has no getter; netType has both.
	 */
	@Expose
	@SerializedName("clientIP")
	private String clientIP;

	@Expose
	@SerializedName("netType")
	private String netType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceOs(String deviceOs) {
		this.deviceOs = deviceOs;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceResolution() {
		return deviceResolution;
	}

	public void setDeviceResolution(String deviceResolution) {
		this.deviceResolution = deviceResolution;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public String getDeviceIMSI() {
		return deviceIMSI;
	}

	public void setDeviceIMSI(String deviceIMSI) {
		this.deviceIMSI = deviceIMSI;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMobileOS(String mobileOS) {
		this.mobileOS = mobileOS;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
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

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}
}

/*
 * Wraps the app's account, push and device calls to the backend. Each method builds name-value
 * parameters with an opID naming the operation and the app key, sends them through the shared
 * HttpClientUtil to one of two action endpoints, and turns the reply into a bean or a Result.
 * Login state lives in shared preferences under KEY_USERINFO: login writes the returned user
 * there, and getLoginUserInfo and isLogin read it back. Most failures are swallowed and surface as
 * a null return, while getPushFlag records its outcome on the application object instead.
 */
package com.prirovik.framework.business;

import com.prirovik.framework.common.CommonUrlParams;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prirovik.framework.bean.AppDeviceInfo;
import com.prirovik.framework.bean.RegisterUser;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.GsonTools;
import com.prirovik.framework.util.HttpClientUtil;
import com.prirovik.framework.util.JsonResult;
import com.prirovik.framework.util.PackageUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.XHCBApplicationBase;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserReq {
	/**
	 * Lazily creates the single instance on first call and hands back the same object afterwards;
	 * the constructor is private, so this is the only way to obtain one.
	 */
	public static UserReq getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new UserReq();
		}
		return INSTANCE;
	}

	private static UserReq INSTANCE = null;
	/**
	 * One client shared by every UserReq call, taken once when the class loads.
	 */
	static HttpClientUtil httpClientUtil = HttpClientUtil.getInstance();

	private UserReq() {
		super();
	}

	/**
	 * Reads the cached user saved by login; a missing entry or an id of zero or less counts as no
	 * logged-in user and yields null.
	 */
	public RegisterUser getLoginUserInfo() {
		RegisterUser curUser = SharedPreferenceUtil.getObject(
				XHCBApplicationBase.getInstance(), GlobalConfig.KEY_USERINFO,
				RegisterUser.class);
		if (curUser != null && curUser.getId() > 0) {
			return curUser;
		}
		return null;
	}

	/**
	 * Applies the same id > 0 test as getLoginUserInfo to the same preference key, so the two
	 * always agree on whether a user is logged in.
	 */
	public Boolean isLogin() {
		RegisterUser curUser = SharedPreferenceUtil.getObject(
				XHCBApplicationBase.getInstance(), GlobalConfig.KEY_USERINFO,
				RegisterUser.class);
		if (curUser != null && curUser.getId() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param userName
	 *            loginName
	 * @param userPassword
	 *            password
	 * @return
	 */
	public RegisterUser login(String userName, String userPassword) {
		// An empty name or password skips the request entirely and falls through to the null
		// return.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword)) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("opID", "loginIn"));
			params.add(new BasicNameValuePair("loginName", userName));
			params.add(new BasicNameValuePair("password", userPassword));
			params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
			// Uses the device id cached in the FILE_SYSTEM preferences, unlike the token methods
			// further down, which ask PackageUtil for it.
			String deviceId = SharedPreferenceUtil.getStringValueByKey(
					XHCBApplicationBase.getInstance(),
					GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID);
			params.add(new BasicNameValuePair("deviceId", deviceId));
			try {
				String response = httpClientUtil.doPost(CommonUrlParams.SERVER_URL + "/xhcb/zhzk.action",
						params);
				if (!TextUtils.isEmpty(response)) {
					JsonResult jResult = new JsonResult(response);
					// A status of "0" is treated as a rejected login and returns null without
					// touching the cached user; any other status goes on to read the data payload.
					if (jResult.getStatus().equalsIgnoreCase("0")) {
						return null;
					} else {
						RegisterUser data = jResult
								.getData(RegisterUser.class);
						// Only a user with a positive id is cached, which is exactly what
						// getLoginUserInfo and isLogin test for later; otherwise control reaches
						// the final null return.
						if (data != null && data.getId() > 0) {
							SharedPreferenceUtil
									.saveObject(
											XHCBApplicationBase.getInstance(),
											GlobalConfig.KEY_USERINFO, data);
							return data;
						}
					}
				}
			} catch (Exception e) {
				// Network or parsing errors are printed and end in the null return, so callers
				// cannot tell a rejected login from a failed request.
				e.printStackTrace();
			}
		}
		return null;
	}


	/**
	 * 用户注册
	 * @param user
	 * @return
	 */
	public Result<String> registerUser(RegisterUser user){
		// The user is serialised to JSON with GsonTools and sent whole in the data parameter; a
		// null user returns null without a request.
		if(user!=null){
			try {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("opID", "registerUser"));
				params.add(new BasicNameValuePair("data", GsonTools.toJson(user)));
				params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
				String deviceId = SharedPreferenceUtil.getStringValueByKey(
						XHCBApplicationBase.getInstance(), GlobalConfig.FILE_SYSTEM,
						GlobalConfig.APP_DEVICE_ID);
				params.add(new BasicNameValuePair("deviceId", deviceId));
				String response = httpClientUtil.doPost(CommonUrlParams.SERVER_URL + "/xhcb/zhzk.action", params);
				Log.e("注册", response);
				if (!TextUtils.isEmpty(response)) {
					// The reply body is parsed directly into a Result, and an empty reply falls
					// through to null, as does any exception, which is silently dropped.
					return GsonTools.getObject(response, new Result<String>().getClass());
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	/**
	 * 修改用户
	 * @param user
	 * @return
	 */
	public Result<String> editUser(RegisterUser user){
		// Same shape as registerUser, but it posts to appComAction.action and sends no device id.
		if(user!=null){
			try {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("opID", "editUser"));
				params.add(new BasicNameValuePair("data", GsonTools.toJson(user)));
				params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
				String response = httpClientUtil.doPost(CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action", params);
				Log.e("修改", response);
				if (!TextUtils.isEmpty(response)) {
					return GsonTools.getObject(response, new Result<String>().getClass());
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	/**
	 * 验证第三方登录信息的有效性
	 * @param user
	 * @return
	 */
	public Result<String> loginOnThirdIsValid(RegisterUser user){
		// No null check on user: a null argument throws when its login name is read, the exception
		// is caught and printed, and the method returns null.
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opID", "loginOnThirdValid"));
			params.add(new BasicNameValuePair("loginName", user.getLoginName()));
			params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
			params.add(new BasicNameValuePair("loginType", user.getLoginType()));
			// Sends the login name and login type as query parameters of a GET rather than a POST
			// body.
			String response = httpClientUtil.doGet(CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action", params);
			Log.e("验证第三方登录有效性", response);
			if (!TextUtils.isEmpty(response)) {
				return GsonTools.getObject(response, new Result<String>().getClass());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 第三方登录
	 * @param user
	 * @return
	 */
	public Result<String> loginOnThird(RegisterUser user){
		// Same request shape and endpoint as loginOnThirdIsValid, differing only in the opID; here
		// exceptions are discarded without printing.
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opID", "loginOnThird"));
			params.add(new BasicNameValuePair("loginName", user.getLoginName()));
			params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
			params.add(new BasicNameValuePair("loginType", user.getLoginType()));
			String response = httpClientUtil.doGet(CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action", params);
			Log.e("第三方登录", response);
			if (!TextUtils.isEmpty(response)) {
				return GsonTools.getObject(response, new Result<String>().getClass());
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * 记录Token
	 * @param clientId
	 */
	public void recordToken(String clientId){
		// Registers the push client id as this device's token; the server reply is ignored and
		// nothing is returned.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("opID", "addAppToken"));
		params.add(new BasicNameValuePair("deviceId", PackageUtil.getDeviceId()));
		params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
		params.add(new BasicNameValuePair("deviceType", "2"));
		params.add(new BasicNameValuePair("token", clientId));
		httpClientUtil.doGet(CommonUrlParams.SERVER_URL + "/xhcb/zhzk.action", params);
	}
	/**
	 * 更新Token
	 * @param isopen
	 */
	public void updateToken(String isopen){
		// Sends the isopen switch value for this device; the reply is ignored.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("opID", "setSwitchToken"));
		params.add(new BasicNameValuePair("deviceId", PackageUtil.getDeviceId()));
		params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
		params.add(new BasicNameValuePair("isopen", isopen));
		httpClientUtil.doGet(CommonUrlParams.SERVER_URL + "/xhcb/zhzk.action", params);
	}
	
	/**
	 * 获取推送标示
	 * @param context
	 */
	public void getPushFlag(Context context){
		// Asks the server for this device's push flag and stores it on the application object.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("opID", "getPushFlag"));
		params.add(new BasicNameValuePair("deviceId", PackageUtil.getDeviceId()));
		params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
		String pushFlag = httpClientUtil.doGet(CommonUrlParams.SERVER_URL + "/xhcb/zhzk.action", params);
		Log.d("myDebug", "pushFlag="+pushFlag);
		try {
			// The raw reply must be a plain integer string; a value of 0 also stops the push
			// service for the given context.
			XHCBApplicationBase.getInstance().pushFlag=Integer.valueOf(pushFlag);
			if(Integer.valueOf(pushFlag)==0)
				PushManager.getInstance().stopService(context);
		} catch (Exception e) {
			// A null or non-numeric reply makes Integer.valueOf throw, and the flag then defaults
			// to 1, so the push service is left running.
			XHCBApplicationBase.getInstance().pushFlag = 1;
			e.printStackTrace();
		}
	}
	
	/**
	 * 存储手机硬件信息
	 * @param appDevice
	 * @return
	 */
	public Result<String> saveAppDeviceInfo(AppDeviceInfo appDevice){
		// The device info is serialised to JSON and sent as a GET query parameter; a null argument
		// returns null without a request.
		if(appDevice!=null){
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("opID", "addAppDevice"));
				params.add(new BasicNameValuePair("data", GsonTools.toJson(appDevice)));
				params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
				String response = httpClientUtil.doGet(CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action", params);
				Log.e("保存APPDeviceInfo", response);
				if (!TextUtils.isEmpty(response)) {
					return GsonTools.getObject(response, new Result<String>().getClass());
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	/**
	 * 浏览舆情
	 * @param yqId
	 */
	public void lookYQ(String yqId) {
		// Reports that this device viewed the item with the given yqId; the reply is ignored and
		// no error handling wraps the call.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("opID", "lookYQ"));
		params.add(new BasicNameValuePair("deviceId", PackageUtil.getDeviceId()));
		params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
		params.add(new BasicNameValuePair("yqId", yqId));
		httpClientUtil.doGet(CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action", params);
	}
}

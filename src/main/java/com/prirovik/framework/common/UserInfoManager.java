/*
 * A singleton for the signed-in user's data in the private preferences file "user": token, login
 * name, type and phone, and draft post and reply text. The image setting lives in a separate
 * "show_image" file. Being logged in means only that a non-empty token is stored. The login_state
 * flag is written but never read here. logOut wipes the "user" file and drops both mPrefs and the
 * singleton, so callers must call getInstance again afterwards. The password stays in memory only.
 */
package com.prirovik.framework.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prirovik.framework.R;
import com.prirovik.framework.util.ToastManager;

public class UserInfoManager {

	private static UserInfoManager mUserInfoManager = null;

	private SharedPreferences mPrefs = null;

	private Context mContext = null;

	/** Kept in memory only, never written to the preferences file. */
	private String mLoginPassword = "";

	private UserInfoManager(Context context) {
		mContext = context.getApplicationContext();
		mPrefs = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static synchronized UserInfoManager getInstance(Context context) {

		if (mUserInfoManager == null) {
			mUserInfoManager = new UserInfoManager(context);
		}

		return mUserInfoManager;
	}

	public void resetUserInfo() {
		// Clears only the static reference. This object keeps working until logOut sets its mPrefs
		// to null.
		mUserInfoManager = null;
	}

	public void setLoginStatus(boolean isLogined) {
		mPrefs.edit().putBoolean("login_state", isLogined).commit();
	}

	public boolean isLogined() {
		if (TextUtils.isEmpty(getToken())) {
			return false;
		} else {
			return true;
		}
	}

	public void logOut() {
		// Drafts and the token are erased too, since they share this file. The show_image file is
		// left untouched.
		mPrefs.edit().clear().commit();
		// Any later method on this same object that reads mPrefs then throws a
		// NullPointerException.
		mPrefs = null;
		resetUserInfo();

		ToastManager.getInstance(mContext).makeToast(mContext.getString(R.string.logout_success), false, false);
	}

	public boolean isShowImage() {
		// Its own file keeps this setting through logOut. It defaults to false.
		return mContext.getSharedPreferences("show_image", Context.MODE_PRIVATE).getBoolean("is_show_image", false);
	}

	public void setShowImage(boolean isAllow) {
		mContext.getSharedPreferences("show_image", Context.MODE_PRIVATE).edit().putBoolean("is_show_image", isAllow).commit();
	}

	/** 保存贴子的草稿标题 */
	public void savePostTitle(String title) {
		mPrefs.edit().putString("post_title", title).commit();
	}

	public String getPostTitle() {
		return mPrefs.getString("post_title", "");
	}

	/** 保存贴子的草稿内容 */
	public void savePostContent(String content) {
		mPrefs.edit().putString("post_content", content).commit();
	}

	public String getPostContent() {
		return mPrefs.getString("post_content", "");
	}

	/** 保存回复内容 */
	public void saveReplyContent(String content) {
		mPrefs.edit().putString("reply_content", content).commit();
	}

	public String getReplyContent() {
		return mPrefs.getString("reply_content", "");
	}

	public String getToken() {
		return mPrefs.getString("token", "");
	}

	public void setToken(String token) {
		mPrefs.edit().putString("token", token).commit();
	}

	public void setLoginType(String loginType) {
		mPrefs.edit().putString("login_type", loginType).commit();
	}

	public void setLoginUserName(String loginUserName) {
		mPrefs.edit().putString("login_name", loginUserName).commit();
	}

	public String getLoginName() {
		return mPrefs.getString("login_name", "");
	}

	public String getLoginPassword() {
		return mLoginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		mLoginPassword = loginPassword;
	}

	public String getLoginPhone() {
		return mPrefs.getString("login_phone", "");
	}

	public void setLoginPhone(String loginPhone) {
		mPrefs.edit().putString("login_phone", loginPhone).commit();
	}

	/**
	 * The token is left in place, so isLogined still returns true after this call unless setToken
	 * clears it.
	 */
	public void clearLoginInfo() {
		setLoginType("");
		setLoginUserName("");
		setLoginPassword("");
		setLoginPhone("");
	}

}

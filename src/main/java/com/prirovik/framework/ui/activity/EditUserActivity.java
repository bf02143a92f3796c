/*
 * Lets the signed-in user edit their stored profile. onCreate binds the annotated views, starts
 * location updates, and fills the form from the user object saved in shared preferences under
 * KEY_USERINFO. Tapping the submit button runs checkInput on the main thread and, if it passes,
 * starts registerAsyncTask, whose background step calls buildUserInfo to gather form fields plus
 * device, network and location data and sends them through UserReq.editUser. On success the stored
 * user is replaced by the submitted one, keeping the stored head image, and the activity finishes
 * with GlobalConfig.SUCCESS. The field user is shared by the click handler, the background step
 * and onPostExecute.
 */
package com.prirovik.framework.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.RegisterUser;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.util.FileManager;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.PackageUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.util.ViewUtil;
import com.prirovik.framework.util.XHCBApplicationBase;

import java.util.Random;

/**
 * 用户信息修改
 * 
 */
@ViewMapping(id = R.layout.user_edit)
public class EditUserActivity extends BaseActivity implements OnClickListener {

	@ViewMapping(id = R.id.txt_reg_username)
	private TextView reg_username;
	@ViewMapping(id = R.id.txt_reg_pwd_old)
	private EditText reg_pwd_old;
	@ViewMapping(id = R.id.txt_reg_name)
	private EditText reg_name;
	@ViewMapping(id = R.id.txt_reg_email)
	private EditText reg_email;
	@ViewMapping(id = R.id.txt_reg_mobile)
	private EditText reg_mobile;
	@ViewMapping(id = R.id.txt_reg_pwd)
	private EditText reg_pwd;
	@ViewMapping(id = R.id.txt_reg_repwd)
	private EditText reg_repwd;
	@ViewMapping(id = R.id.txt_findpwd_question)
	private EditText reg_findpwd_question;
	@ViewMapping(id = R.id.txt_findpwd_answer)
	private EditText reg_findpwd_answer;
	@ViewMapping(id = R.id.radioGroupButton0)
	private RadioButton radioGroupButton0;
	@ViewMapping(id = R.id.radioGroupButton1)
	private RadioButton radioGroupButton1;

	@ViewMapping(id = R.id.main_page_doregister)
	private Button main_page_doregister;

	@ViewMapping(id = R.id.center_titleTextView)
	private TextView titleTextview;

	@ViewMapping(id = R.id.left_returnBtn)
	private ImageView returnBtn;

	@ViewMapping(id = R.id.right_Btn)
	private ImageView rightBtn;

	/**
	 * Reassigned in onClick and again in doInBackground; onPostExecute reads the object built in
	 * the background, and that object is what gets saved locally.
	 */
	RegisterUser user;

	/**
	 * Id of the stored user, or null when no stored user has one; buildUserInfo copies it into the
	 * request.
	 */
	Integer uid;

	// Looked up once on the main thread: requestLocationUpdates needs a Looper, which the save task's thread lacks.
	private Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any view field is used, or the listener setup below would hit null
		// fields.
		ViewMappingUtil.mapView(this, this);
		// Registers mLocationListener for updates as a side effect, which onDestroy undoes.
		location = getLocation();
		initTopbar();

		main_page_doregister.setOnClickListener(this);
		// Each editable field clears its hint on focus through the one shared listener.
		reg_name.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		reg_email.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		reg_mobile.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		reg_pwd_old.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		reg_pwd.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		reg_repwd.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		reg_findpwd_question.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		reg_findpwd_answer.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);

		initUserInfo();
	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
		super.onDestroy();
	}

	/**
	 * Leaves the form as laid out when no user is stored or the stored one has no id; uid then
	 * stays null.
	 */
	private void initUserInfo() {

		RegisterUser curUser = SharedPreferenceUtil.getObject(XHCBApplicationBase.getInstance(), GlobalConfig.KEY_USERINFO, RegisterUser.class);

		if (curUser != null && curUser.getId() != null) {
			uid = curUser.getId();
			this.reg_username.setText(curUser.getLoginName());
			this.reg_name.setText(curUser.getName());
			this.reg_email.setText(curUser.getEmail());
			this.reg_mobile.setText(curUser.getPhoneNum());
			this.reg_findpwd_question.setText(curUser.getQuestion());
			this.reg_findpwd_answer.setText(curUser.getAnswer());
			String sex = curUser.getUserSex();
			// Sex "1" checks button 0 and "0" checks button 1; any other value leaves both radio
			// buttons untouched. buildUserInfo maps the buttons back the same way.
			if (sex != null && sex.equals("1")) {
				this.radioGroupButton0.setChecked(true);
				this.radioGroupButton1.setChecked(false);
			} else if (sex != null && sex.equals("0")) {
				this.radioGroupButton1.setChecked(true);
				this.radioGroupButton0.setChecked(false);
			}

		}
	}

	private void initTopbar() {
		this.rightBtn.setVisibility(View.INVISIBLE);
		this.returnBtn.setImageResource(R.drawable.btn_back);
		// The back arrow and the submit button both route to onClick, which tells them apart by
		// view id.
		this.returnBtn.setOnClickListener(this);
		titleTextview.setText("用户修改");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_page_doregister:
			// Catches only failures thrown while validating or starting the task; errors inside
			// the task are handled in doInBackground.
			try {
				if (checkInput()) {
					// This object is passed to execute, but doInBackground ignores its params and
					// builds a fresh user from the form.
					user = new RegisterUser();
					new registerAsyncTask().execute(user);

				}
			} catch (Exception e) {
				ToastManager.getInstance(EditUserActivity.this).makeToast("修改失败");
			}

			break;
		case R.id.left_returnBtn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order and toasts only the first problem found. Old password, name,
	 * email and mobile are always required; the new password is optional, but if given it must be
	 * 6 to 18 characters and match the confirmation. Example: a new password "abc" fails the
	 * length check and returns false before the confirmation is read; an empty new password passes
	 * whatever the confirmation holds.
	 */
	private Boolean checkInput() {
		Boolean isValid;
		if (TextUtils.isEmpty(String.valueOf(reg_pwd_old.getText()))) {
			ToastManager.getInstance(EditUserActivity.this).makeToast("请输入登录密码");
			isValid = false;
		} else if (TextUtils.isEmpty(String.valueOf(reg_name.getText()))) {
			ToastManager.getInstance(EditUserActivity.this).makeToast("姓名不能为空");
			isValid = false;
		} else if (TextUtils.isEmpty(String.valueOf(reg_email.getText()))) {
			ToastManager.getInstance(EditUserActivity.this).makeToast("邮箱地址不能为空");
			isValid = false;
		} else if (TextUtils.isEmpty(String.valueOf(reg_mobile.getText()))) {
			ToastManager.getInstance(EditUserActivity.this).makeToast("手机号不能为空");
			isValid = false;
		} else {

			String pwdString = String.valueOf(reg_pwd.getText());
			if (!TextUtils.isEmpty(pwdString)) {
				if (pwdString.length() < 6 || pwdString.length() > 18) {
					ToastManager.getInstance(EditUserActivity.this).makeToast("密码必须是6-18位字符");
					return false;
				}
			}

			String repwdString = String.valueOf(reg_repwd.getText());

			// Both password branches apply only when a new password was typed, so leaving it blank
			// skips the confirmation entirely.
			if (!TextUtils.isEmpty(pwdString) && TextUtils.isEmpty(repwdString)) {
				ToastManager.getInstance(EditUserActivity.this).makeToast("请输入确认密码");
				isValid = false;
			} else if (!TextUtils.isEmpty(pwdString) && !pwdString.equals(repwdString)) {
				ToastManager.getInstance(EditUserActivity.this).makeToast("两次输入的密码不一致");
				isValid = false;
			} else if (TextUtils.isEmpty(String.valueOf(reg_findpwd_question.getText()))) {
				ToastManager.getInstance(EditUserActivity.this).makeToast("请输入找回密码问题");
				isValid = false;
			} else if (TextUtils.isEmpty(String.valueOf(reg_findpwd_answer.getText()))) {
				ToastManager.getInstance(EditUserActivity.this).makeToast("请输入找回密码答案");
				isValid = false;
			} else {
				isValid = true;
			}
		}

		return isValid;
	}

	/**
	 * Runs on the background thread, reading view text and system services from there. Passwords
	 * leave the device only as digests from FileManager.MD5; the new password is set only when one
	 * was typed, so an empty field leaves it unset on the request.
	 */
	private RegisterUser buildUserInfo() throws Exception {
		RegisterUser user = new RegisterUser();
		user.setId(uid);
		user.setEmail(String.valueOf(reg_email.getText()));

		user.setLoginName(String.valueOf(reg_username.getText()));
		user.setName(String.valueOf(reg_name.getText()));
		user.setOldPassword(FileManager.MD5(String.valueOf(reg_pwd_old.getText())));

		if (!TextUtils.isEmpty(reg_pwd.getText()))
			user.setPassword(FileManager.MD5(String.valueOf(reg_pwd.getText())));

		user.setPhoneNum(String.valueOf(reg_mobile.getText()));
		user.setDeviceId(PackageUtil.getDeviceId());
		user.setDeviceOs(PackageUtil.getSysVersion());
		user.setAnswer(String.valueOf(reg_findpwd_answer.getText()));
		user.setDeviceModel(PackageUtil.getDeviceType());
		user.setDeviceResolution(PackageUtil.getDeviceType());
		user.setQuestion(String.valueOf(reg_findpwd_question.getText()));

		// the SIM number carries a 3-character country prefix that is stripped
		if (getPhoneNum() != null && getPhoneNum().length() > 3 && !"0".equals(getPhoneNum()))
			user.setMobile(getPhoneNum().substring(3, getPhoneNum().length()));
		else
			user.setMobile(String.valueOf(reg_mobile.getText()));

		// Uses the location captured once in onCreate, not later listener updates; with no last
		// known GPS fix both coordinates are sent as empty strings.
		user.setLongitude(location == null ? "" : location.getLongitude() + "");
		user.setLatitude(location == null ? "" : location.getLatitude() + "");

		user.setAppId("d0265");
		user.setBundleId("com.prirovik.framework");
		user.setUserSex(getSex());
		user.setMobileOS("02");
		user.setAppStoreId("012");
		user.setAppVersion(getAppVersion());
		user.setClientIP(getLocalIpAddress());
		user.setDeviceResolution(getResolution());
		user.setNetType(getNetType());
		user.setDeviceIMSI(getDeviceIMSI());
		user.setDeviceBrand(PackageUtil.getDeviceType());

		// Button 1 checked gives "0"; otherwise "1", including when neither button is checked.
		user.setUserSex(radioGroupButton1.isChecked() ? "0" : "1");
		return user;
	}

	private String getSex() {
		Random rand = new Random();
		String sex = rand.nextInt() % 2 + "";
		if (sex.length() > 1)
			sex = sex.substring(1, 2);
		return sex;
	}

	/**
	 * 获取网络类型
	 */
	private String getNetType() {
		String netType = "";
		ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		// Keeps "WIFI" as is and reports any other type name as "3G"; for example a connection
		// named "MOBILE" becomes "3G".
		netType = networkInfo.getTypeName();
		if (netType != null && !netType.equals("WIFI")) {
			netType = "3G";
		}
		return netType;
	}

	/**
	 * 获取程序分辨率
	 */
	private String getResolution() {
		// Builds width by height in pixels, e.g. a 1080 by 1920 display gives "1080x1920".
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();
		Log.i("Main", "Width = " + width);
		Log.i("Main", "Height = " + height);
		return width + "x" + height;

	}

	/**
	 * 获取应用版本号
	 */
	private String getAppVersion() throws Exception {
		String version = "";
		// Reads the version name of this package; a lookup failure throws, which propagates out of
		// buildUserInfo to the catch in doInBackground.
		PackageInfo packageInfo = getPackageManager().getPackageInfo("com.prirovik.framework", 0);
		version = packageInfo.versionName;// 应用的版本名称
		return version;
	}

	private String getLocalIpAddress() {

		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int ipAddress = wifiInfo.getIpAddress();

		String ip = "";

		ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);

		return ip;
	}

	/**
	 * 获取IMSI
	 */
	private String getDeviceIMSI() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager reports, which may be null, and buildUserInfo sends it
		// unchanged.
		String imsi = mTelephonyMgr.getSubscriberId();
		return imsi;
	}

	private String getPhoneNum() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Returned raw; buildUserInfo trims it when it is longer than 3 characters and not "0",
		// and otherwise falls back to the typed mobile number.
		return mTelephonyMgr.getLine1Number();

	}

	/************************************** 测试定位gps信息 *******************************************************/
	/**
	 * 获取手机位置信息
	 * <P>
	 * 需要<uses-permission
	 * android:name="android.permission.ACCESS_COARSE_LOCATION" />
	 * <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"
	 * />
	 * </P>
	 */
	private Location getLocation() {
		// 获取地理位置管理器
		LocationManager locationManager;
		String contextService = Context.LOCATION_SERVICE;
		// 通过地理位置管理器获取
		locationManager = (LocationManager) getSystemService(contextService);

		String provider = LocationManager.GPS_PROVIDER;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
		criteria.setAltitudeRequired(false);// 无海拔要求
		criteria.setBearingRequired(false);// 无方位要求
		criteria.setCostAllowed(false);// 无费用要求
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗

		// 注册定位事件,3秒更新一次
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, mLocationListener);
		// Both providers report to the same listener every 3000 ms with no minimum distance;
		// registration needs a Looper thread, which onCreate provides.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, mLocationListener);

		// Returns the last fix cached by the GPS provider only, which can be null until GPS has
		// had a fix; network fixes reach only the listener.
		Location location = locationManager.getLastKnownLocation(provider);
		return location;
	}

	/**
	 * Each new fix or disabled provider shows a toast through updateToNewLocation; fixes received
	 * here are not written to the location field.
	 */
	public final LocationListener mLocationListener = new LocationListener() {
		// 位置发生改变后调用
		public void onLocationChanged(Location location) {
			updateToNewLocation(location);
		}

		// provider 被用户关闭后调用
		public void onProviderDisabled(String provider) {
			// Passing null makes updateToNewLocation show its cannot-get-location message.
			updateToNewLocation(null);
		}

		// provider 被用户开启后调用
		public void onProviderEnabled(String provider) {
		}

		// provider 状态变化时调用
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Only logs and toasts the coordinates and returns its argument unchanged; the listener
	 * ignores the return value.
	 */
	private Location updateToNewLocation(Location location) {
		System.out.println("--------zhixing--2--------");
		String latLongString;
		double latitude = 0;

		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			latitude = lat;
			latLongString = "纬度:" + lat + "\n经度:" + lng;
			System.out.println("经度：" + lng + "纬度：" + lat);
		} else {
			latLongString = "无法获取地理信息，请稍后...";
		}
		// A latitude of exactly 0 is treated like no fix for this log line.
		if (latitude != 0)
			System.out.println("--------反馈信息----------" + String.valueOf(latitude));

		Toast.makeText(getApplicationContext(), latLongString, Toast.LENGTH_SHORT).show();

		return location;
	}

	/*******************************************************************************************************/

	/**
	 * 调用更新用户信息接口
	 * 
	 */

	public class registerAsyncTask extends AsyncTask<RegisterUser, Integer, Result<String>> {

		@Override
		protected Result<String> doInBackground(RegisterUser... params) {
			Result<String> result;
			try {
				user = buildUserInfo();
				result = UserReq.getInstance().editUser(user);
			} catch (Exception e) {
				e.printStackTrace();
				result = new Result<String>();
			}

			return result;

		}

		/**
		 * Runs on the main thread before doInBackground starts.
		 */
		protected void onPreExecute() {

			ToastManager.getInstance(EditUserActivity.this).makeToast("正在修改，请稍后...");
		}

		@Override
		protected void onPostExecute(Result<String> result) {
			// A failed result with non-empty data shows that data as the message; every other
			// failure shows the generic toast.
			if (result != null && result.isSuccess()) {
				// Re-reads the stored user to carry its head image over, since the form does not
				// edit it; the old entry is cleared before the new object is saved.
				RegisterUser curUser = SharedPreferenceUtil.getObject(XHCBApplicationBase.getInstance(), GlobalConfig.KEY_USERINFO, RegisterUser.class);
				user.setHeadImg(curUser.getHeadImg());
				SharedPreferenceUtil.clearObject(XHCBApplicationBase.CONTEXT, GlobalConfig.KEY_USERINFO);
				SharedPreferenceUtil.saveObject(XHCBApplicationBase.getInstance(), GlobalConfig.KEY_USERINFO, user);
				ToastManager.getInstance(EditUserActivity.this).makeToast("恭喜您，修改成功！");

				// Lets the calling activity see from the result code that the edit succeeded.
				EditUserActivity.this.setResult(GlobalConfig.SUCCESS);
				EditUserActivity.this.finish();
			} else if (result != null && !result.isSuccess() && !TextUtils.isEmpty(result.getData()))
				ToastManager.getInstance(EditUserActivity.this).makeToast(result.getData());
			else
				ToastManager.getInstance(EditUserActivity.this).makeToast("修改失败");
		}

	}
}

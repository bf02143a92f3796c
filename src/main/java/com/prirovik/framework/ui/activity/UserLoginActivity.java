/*
 * Handles account login. The login button hashes the password with FileManager.MD5 and runs
 * LoginTask in the background; the activity closes with GlobalConfig.SUCCESS when the returned
 * user has a positive id. The forgot-password link fetches data for the typed name on a plain
 * thread, and handler opens ForgetCodeActivity on the main thread when the reply is OK.
 * Registration is started for result, and its success is passed straight up to the caller. For
 * third-party login, AsyncLoginOnThirdValid checks whether the user exists and then starts either
 * AsyncLoginOnThird or AsyncLoginThirdRegister. Those tasks share the user field and save it to
 * shared preferences on success.
 */
package com.prirovik.framework.ui.activity;

import com.prirovik.framework.common.CommonUrlParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.RegisterUser;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.util.FileManager;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.HttpClientUtil;
import com.prirovik.framework.util.JsonResult;
import com.prirovik.framework.util.KeyboardManager;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.util.ViewUtil;
import com.prirovik.framework.util.XHCBApplicationBase;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The layout in this annotation is loaded by mapView, which also binds each annotated field to its
 * view id.
 */
@ViewMapping(id = R.layout.user_login)
public class UserLoginActivity extends BaseActivity implements
		View.OnClickListener, IWXAPIEventHandler {

	@ViewMapping(id = R.id.left_returnBtn)
	private ImageView returnBtn;
	@ViewMapping(id = R.id.center_titleTextView)
	private TextView titleTextview;
	@ViewMapping(id = R.id.right_Btn)
	private ImageView rightBtn;
	@ViewMapping(id = R.id.user_loginname)
	private EditText txtUserName;
	@ViewMapping(id = R.id.user_loginpwd)
	private EditText txtUserPwd;
	@ViewMapping(id = R.id.main_page_dologin)
	private Button btnDoLogin;
	// 忘记密码
	@ViewMapping(id = R.id.forgetcode)
	private TextView tv_forgetCode;
	private static final int COOLING_TIME = 1 * 1000;
	@ViewMapping(id = R.id.registernow)
	private TextView linkRegister;

	@ViewMapping(id = R.id.redirect_webview)
	private WebView contentWebView;

	private Tencent mTencent;
	private IWXAPI wxAPI;

	private KeyboardManager softKeyboardManager;

	/**
	 * The controller is used only in onActivityResult, to look up the single-sign-on handler for a
	 * returning request code.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);

	// 第三方登录用户对象
	private RegisterUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Annotated fields stay null until this call, so it must come before the listener setup
		// below.
		ViewMappingUtil.mapView(this, this);
		// 默认文字
		txtUserName.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		txtUserPwd.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		initTopbar();
		softKeyboardManager = KeyboardManager.getInstance();
		setListener();
	}

	private void setListener() {
		btnDoLogin.setOnClickListener(this);
		linkRegister.setOnClickListener(this);
		tv_forgetCode.setOnClickListener(this);
	}

	private void initTopbar() {
		returnBtn.setImageResource(R.drawable.btn_back);
		returnBtn.setOnClickListener(this);

		titleTextview.setText("用户登录");
		rightBtn.setVisibility(View.INVISIBLE);

	}

	private void doLogin() {
		// The name is checked first, so when both boxes are empty only the name error is shown.
		if (txtUserName.getText().length() == 0) {
			toast(getString(R.string.error_username));
		} else if (txtUserPwd.getText().length() == 0) {
			toast(getString(R.string.error_password));
		} else {
			String username = String.valueOf(txtUserName.getText());
			// Only the MD5 hash of the password is passed on; the plain text stays in the box.
			String pwd = FileManager.MD5(String.valueOf(txtUserPwd.getText()));
			new LoginTask(username, pwd).execute();
		}
	}


    /**
     * Created as a field, it binds to the main thread, so handleMessage can start activities and
     * show toasts for the background fetch. A null response is ignored without a message, and
     * parsing errors are only logged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String) msg.obj;
            if (response != null) {
                try {
                    JsonResult result = new JsonResult(response);
                    if (result.isOK()) {
                        Intent intent  = new Intent(UserLoginActivity.this,ForgetCodeActivity.class);
                        intent.putExtra("question",result.getData());
                        // The name is read again when the reply arrives, so it reflects what the
                        // box holds at that moment.
                        intent.putExtra("loggingName",txtUserName.getText().toString());
                        startActivity(intent);
                    }else
                    {
                        ToastManager.getInstance(UserLoginActivity.this).makeToast("该用户名不存在");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_returnBtn:
			finish();
			break;
		case R.id.main_page_dologin: // 登录
			// The keyboard is hidden before validation so that any error toast is not covered by
			// it.
			softKeyboardManager.hideSoftKeyboard(this, txtUserName.getWindowToken());
			doLogin();
			break;
		case R.id.forgetcode:
            // The login name is URL-encoded. The URL is built even for an empty name, but it is
            // requested only when the name is non-empty.
            final String url = CommonUrlParams.SERVER_URL + "/xhcb/zhzk.action?opID=getBackPasswordInit&loginName="+Uri.encode(txtUserName.getText().toString()) +"&appKey=YOUR_APP_KEY";
            if(!txtUserName.getText().toString().equals(""))
            {
			// The network call runs off the main thread; its reply, even a null one, comes back
			// through handler.
			new Thread(new Runnable() {

                @Override
                public void run() {
                   String response = HttpClientUtil.getInstance()
                            .doGet(url);
                    Message msg = new Message();
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }).start();
            }else
            {
                toast("请输入用户名");
            }
			break;
		case R.id.registernow:// 注册
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			// Request code 1 is what onActivityResult checks to recognise the return from
			// registration.
			startActivityForResult(registerIntent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful registration closes this screen with SUCCESS too, so the caller sees the
		// same result as after a direct login.
		if (1 == requestCode && GlobalConfig.SUCCESS == resultCode) {
			setResult(GlobalConfig.SUCCESS);
			finish();
		}

		// Every result is also offered to the sign-on handler registered for that request code,
		// including after the registration branch above has called finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** 获得用户的网络类型
	 * @return WIFI或3G */
	private String getNetType() {
		ConnectivityManager connectionManager =
				(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		// Any type name other than "WIFI" is reported as "3G"; for example "MOBILE" becomes "3G",
		// and a null name stays null.
		String netType = networkInfo.getTypeName();
		if (netType != null && !netType.equals("WIFI")) {
			netType = "3G";
		}
		return netType;
	}

	/** 获取设备分辨率
	 * @return 设备分辨率 */
	private String getResolution() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();

		Log.i("Main", "Width = " + width);
		Log.i("Main", "Height = " + height);
		// Height comes first: a display 1920 high and 1080 wide gives "1920x1080".
		return new StringBuilder().append(height).append("x").append(width).toString();
	}

	private String getAppVersion() throws Exception {
		PackageInfo packageInfo = getPackageManager().getPackageInfo("com.prirovik.framework", 0);
		String versionName = packageInfo.versionName;
		return versionName;
	}

	/** 获取本机ip地址
	 * @return ip */
	private String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		StringBuilder sb = new StringBuilder();
		sb.append(ipAddress & 0xff).append(".");
		sb.append((ipAddress >> 8) & 0xff).append(".");
		sb.append((ipAddress >> 16) & 0xff).append(".");
		sb.append((ipAddress >> 24) & 0xff);
		return sb.toString();
	}

	/** 获取用户手机的IMSI码
	 * @return imsi码 */
	private String getDeviceIMSI() {
		TelephonyManager mTelephonyMgr =
				(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId can return null, for example when no SIM is present, and that null is
		// stored as is.
		String imsi = mTelephonyMgr.getSubscriberId();
		return imsi;
	}

	private String getPhoneNum() {
		TelephonyManager mTelephonyMgr =
				(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getLine1Number();
	}

	/**
	 * Starts from the user returned by loginByOthers, then fills in device and network details;
	 * the sex and login type are fixed values.
	 */
	private RegisterUser getUserInfo() throws Exception {
		user = new RegisterActivity().loginByOthers();
		user.setUserSex("1");
		user.setAppVersion(getAppVersion());
		user.setClientIP(getLocalIpAddress());// 手机IP
		user.setDeviceResolution(getResolution());
		user.setNetType(getNetType());
		user.setDeviceIMSI(getDeviceIMSI());
		user.setMobile(getPhoneNum());// 手机号码
		user.setLoginType("2");
		return user;
	}

	// 微信第三方登录
	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are only printed, and onResp below does nothing.
		System.out.println(req);
	}

	@Override
	public void onResp(BaseResp resp) {
	}

	// 在线第三方登录
	class AsyncLoginOnThird extends
			AsyncTask<RegisterUser, Integer, Result<String>> {
		@Override
		protected Result<String> doInBackground(RegisterUser... params) {

			Result<String> result;
			try {
				// Any exception is replaced by a new, empty Result, so onPostExecute still
				// receives a non-null value.
				result = UserReq.getInstance().loginOnThird(user);
			} catch (Exception e) {
				e.printStackTrace();
				result = new Result<String>();
			}
			return result;

		}

		@Override
		protected void onPostExecute(Result<String> result) {
			// There are three outcomes: success saves the user, a failure with text shows that
			// text, and any other result shows a generic failure toast.
			if (result != null && result.isSuccess()) {
				// On success the data carries the new user id as decimal text, which is stored on
				// the shared user before saving.
				user.setId(Integer.valueOf(result.getData()));
				SharedPreferenceUtil.saveObject(XHCBApplicationBase.getInstance(),
						GlobalConfig.KEY_USERINFO, user);
				ToastManager.getInstance(UserLoginActivity.this).makeToast("登录成功");
				setResult(GlobalConfig.SUCCESS);
				finish();
			} else if (result != null && !result.isSuccess() && !TextUtils.isEmpty(result.getData())) {
				ToastManager.getInstance(UserLoginActivity.this).makeToast(result.getData());
			} else {
				ToastManager.getInstance(UserLoginActivity.this).makeToast("登录失败");
			}
		}
	}

	// 通过第三方ID登录判断是否已经注册
	class AsyncLoginOnThirdValid extends
			AsyncTask<String, Integer, Result<String>> {
		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		protected Result doInBackground(String... params) {
			Result<String> result =
					UserReq.getInstance().loginOnThirdIsValid(user);
			return result;
		}

		@Override
		protected void onPostExecute(Result<String> result) {
			super.onPostExecute(result);
			// A registered user goes on to login; any other result, including null, goes to
			// registration.
			if (result != null && result.isSuccess()) {
				new AsyncLoginOnThird().execute(user);
			} else {
				new AsyncLoginThirdRegister().execute(user);
			}
		}
	}

	// 注册用户
	public class AsyncLoginThirdRegister extends
			AsyncTask<RegisterUser, Integer, Result<String>> {
		@Override
		protected Result<String> doInBackground(RegisterUser... params) {
			Result<String> result;
			try {
				result = UserReq.getInstance().registerUser(user);
			} catch (Exception e) {
				e.printStackTrace();
				result = new Result<String>();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The toast is shown on the main thread before the background registration starts.
			ToastManager.getInstance(UserLoginActivity.this).makeToast("登录中...");
		}

		@Override
		protected void onPostExecute(Result<String> result) {
			if (result != null && result.isSuccess()) {
				// The same as the success path in AsyncLoginOnThird: store the id, save the user,
				// then close with SUCCESS.
				user.setId(Integer.valueOf(result.getData()));
				SharedPreferenceUtil.saveObject(XHCBApplicationBase.getInstance(),
						GlobalConfig.KEY_USERINFO, user);
				ToastManager.getInstance(UserLoginActivity.this).makeToast("登录成功");
				setResult(GlobalConfig.SUCCESS);
				finish();
			} else {
				ToastManager.getInstance(UserLoginActivity.this).makeToast("登录失败");
			}
		}
	}

	private class LoginTask extends AsyncTask<Void, Void, Boolean> {

		private String userName;
		private String pwd;

		public LoginTask(String userName, String pwd) {
			this.userName = userName;
			this.pwd = pwd;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// This local variable shadows the user field, so a password login leaves the field
			// untouched.
			RegisterUser user = UserReq.getInstance().login(userName, pwd);
			// Success needs a non-null user with an id above 0; for example, a user returned with
			// id 0 counts as a failed login.
			return user != null && user.getId() > 0 ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				toast("登录失败！");
			} else {
				toast("登录成功！");
				// setResult is called before finish so that the caller receives SUCCESS.
				setResult(GlobalConfig.SUCCESS);
				finish();
			}
		}
	}
}

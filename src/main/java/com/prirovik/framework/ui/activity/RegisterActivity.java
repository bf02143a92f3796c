/*
 * Collects a registration form, validates it and sends the registration off the UI thread. A click
 * on the register button runs checkInput, and only when it passes does a registerAsyncTask start.
 * In the background the task builds a RegisterUser from the form fields plus device, network,
 * app-version and location details, then submits it through UserReq. On success the user, with the
 * id the server returned, is saved to shared preferences, the result code is set to
 * GlobalConfig.SUCCESS and the screen closes; on failure a toast shows either the server's message
 * or a generic failure. The sex radio buttons update userSex, which buildUserInfo reads.
 */
package com.prirovik.framework.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationListener;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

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

@ViewMapping(id = R.layout.user_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(id = R.id.left_returnBtn)
    private ImageView returnBtn;

    @ViewMapping(id = R.id.center_titleTextView)
    private TextView titleTextview;

    @ViewMapping(id = R.id.right_Btn)
    private ImageView rightBtn;

    @ViewMapping(id = R.id.radioGroupButton0)
    private RadioButton radioGroupButton0;
    @ViewMapping(id = R.id.radioGroupButton1)
    private RadioButton radioGroupButton1;


    @ViewMapping(id = R.id.txt_reg_username)
    private EditText reg_username;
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
    @ViewMapping(id = R.id.main_page_doregister)
    private Button main_page_doregister;

    /**
     * The value sent as the user's sex: 1 after radioGroupButton0 is clicked and 0 after
     * radioGroupButton1; it stays 1 if neither is clicked.
     */
    private int userSex = 1;

    /**
     * Set to an empty RegisterUser on the register click, replaced by buildUserInfo's result in
     * doInBackground, then given its id and saved in onPostExecute.
     */
    RegisterUser user;
    /**
     * updateToNewLocation returns its argument unchanged, so the calls with null in onCreate and
     * buildUserInfo leave this null; only a non-null argument would set it.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapView(this, this);

        initTopbar();
        location = updateToNewLocation(null);
        main_page_doregister.setOnClickListener(this);

        // Every form field shares the same focus listener from ViewUtil.
        reg_username.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
        reg_name.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
        reg_email.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
        reg_mobile.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
        reg_pwd.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
        reg_repwd.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
        reg_findpwd_question.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
        reg_findpwd_answer.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
    }

    private void initTopbar() {
        rightBtn.setVisibility(View.INVISIBLE);
        returnBtn.setImageResource(R.drawable.btn_back);
        returnBtn.setOnClickListener(this);

        titleTextview.setText("用户注册");

        radioGroupButton0.setOnClickListener(this);
        radioGroupButton1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_returnBtn: {
                finish();
            }
            break;
            case R.id.radioGroupButton0: {
                userSex = 1;
            }
            break;
            case R.id.radioGroupButton1: {
                userSex = 0;
            }
            break;
            case R.id.main_page_doregister: {
                try {
                    // checkInput shows its own toast for the first failing field; the catch below
                    // turns any exception thrown while starting the task into a generic failure
                    // toast.
                    if (checkInput()) {
                        user = new RegisterUser();
                        // doInBackground overwrites user with a fully built RegisterUser, so the
                        // object created on the line above is only a placeholder until then.
                        new registerAsyncTask().execute(user);
                    }
                } catch (Exception e) {
                    ToastManager.getInstance(RegisterActivity.this).makeToast("注册失败");
                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * 校验注册输入
     */
    private Boolean checkInput() {
        // Fields are checked in a fixed order and checking stops at the first failure, so at most
        // one toast appears. The password must be 6 to 18 characters inclusive: 5 characters is
        // rejected, while 6 and 18 pass. The confirmation must match exactly, and the recovery
        // question and answer must be non-empty.
        Boolean isValid = true;
        if (TextUtils.isEmpty(String.valueOf(reg_username.getText()))) {
            ToastManager.getInstance(RegisterActivity.this).makeToast("登录名不能为空");
            isValid = false;
        } else if (TextUtils.isEmpty(String.valueOf(reg_name.getText()))) {
            ToastManager.getInstance(RegisterActivity.this).makeToast("姓名不能为空");
            isValid = false;
        } else if (TextUtils.isEmpty(String.valueOf(reg_email.getText()))) {
            ToastManager.getInstance(RegisterActivity.this).makeToast("邮箱地址不能为空");
            isValid = false;
        } else if (TextUtils.isEmpty(String.valueOf(reg_mobile.getText()))) {
            ToastManager.getInstance(RegisterActivity.this).makeToast("手机号不能为空");
            isValid = false;
        } else {
            String pwdString = String.valueOf(reg_pwd.getText());
            if (TextUtils.isEmpty(pwdString) || pwdString.length() < 6 || pwdString.length() > 18) {
                ToastManager.getInstance(RegisterActivity.this).makeToast("密码只能是6-18位字符");
                isValid = false;
            } else {
                String repwdString = String.valueOf(reg_repwd.getText());
                if (!pwdString.equals(repwdString)) {
                    ToastManager.getInstance(RegisterActivity.this).makeToast("两次密码输入不一致");
                    isValid = false;
                } else if (TextUtils.isEmpty(String.valueOf(reg_findpwd_question.getText()))) {
                    ToastManager.getInstance(RegisterActivity.this).makeToast("请输入找回密码问题");
                    isValid = false;
                } else if (TextUtils.isEmpty(String.valueOf(reg_findpwd_answer.getText()))) {
                    ToastManager.getInstance(RegisterActivity.this).makeToast("请输入找回密码答案");
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Runs inside doInBackground, off the UI thread; any exception here, such as one from
     * getAppVersion, is caught by the task. The password is passed through FileManager.MD5 before
     * it is stored. Device resolution is set twice: first from getDeviceType, then overwritten by
     * getResolution further down, and the later value is the one sent. Longitude and latitude
     * become empty strings when no location is known.
     */
    private RegisterUser buildUserInfo() throws Exception {
        if (location == null) {
            location = updateToNewLocation(null);
        }
        RegisterUser user = new RegisterUser();

        user.setEmail(String.valueOf(reg_email.getText()));
        user.setLoginName(String.valueOf(reg_username.getText()));
        user.setName(String.valueOf(reg_name.getText()));
        user.setPassword(FileManager.MD5(String.valueOf(reg_pwd.getText())));
        user.setPhoneNum(String.valueOf(reg_mobile.getText()));
        user.setDeviceId(PackageUtil.getDeviceId());
        user.setDeviceOs(PackageUtil.getSysVersion());
        user.setAnswer(String.valueOf(reg_findpwd_answer.getText()));
        user.setDeviceModel(PackageUtil.getDeviceType());
        user.setDeviceResolution(PackageUtil.getDeviceType());
        user.setQuestion(String.valueOf(reg_findpwd_question.getText()));
        user.setMobile(getPhoneNum());
        user.setLongitude(location == null ? "" : String.valueOf(location.getLongitude()));
        user.setLatitude(location == null ? "" : String.valueOf(location.getLatitude()));
        user.setAppId("YOUR_APP_ID");
        user.setBundleId("com.xhcb.framework");
        user.setUserSex(String.valueOf(userSex));
        user.setMobileOS("02");
        user.setAppStoreId("012");
        user.setAppVersion(getAppVersion());
        user.setClientIP(getLocalIpAddress());
        user.setDeviceResolution(getResolution());
        user.setNetType(getNetType());
        user.setDeviceIMSI(getDeviceIMSI());
        user.setDeviceBrand(PackageUtil.getDeviceType());
        user.setLoginType("0");
        return user;
    }


    /**
     * Builds only device, app and location fields, with no form data, and marks loginType "1"
     * where buildUserInfo uses "0"; here deviceResolution keeps the getDeviceType value because
     * nothing overwrites it.
     */
    public RegisterUser loginByOthers() throws Exception {
        if (location == null) {
            location = updateToNewLocation(null);
        }
        RegisterUser user = new RegisterUser();
        user.setDeviceId(PackageUtil.getDeviceId());
        user.setDeviceOs(PackageUtil.getSysVersion());
        user.setDeviceModel(PackageUtil.getDeviceType());
        user.setDeviceResolution(PackageUtil.getDeviceType());
        user.setLongitude(location == null ? "" : String.valueOf(location.getLongitude()));
        user.setLatitude(location == null ? "" : String.valueOf(location.getLatitude()));
        user.setAppId("YOUR_APP_ID");
        user.setBundleId("com.xhcb.framework");
        user.setMobileOS("02");
        user.setAppStoreId("012");
        user.setDeviceBrand(PackageUtil.getDeviceType());
        user.setLoginType("1");
        return user;
    }

    /**
     * Reports the active network's type name, with anything other than "WIFI" collapsed to "3G";
     * for example "MOBILE" becomes "3G", while a null name is returned as null.
     */
    private String getNetType() {
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        String netType = networkInfo.getTypeName();
        if (netType != null && !netType.equals("WIFI")) {
            netType = "3G";
        }
        return netType;
    }

    /**
     * The result puts height first, for example "1920x1080" for a display 1080 wide and 1920 tall;
     * it uses the deprecated Display width and height getters.
     */
    @SuppressWarnings("deprecation")
    private String getResolution() {
        Display mDisplay = getWindowManager().getDefaultDisplay();
        int width = mDisplay.getWidth();
        int height = mDisplay.getHeight();
        Log.i("Main", "Width = " + width);
        Log.i("Main", "Height = " + height);
        return new StringBuilder(String.valueOf(height)).append("x").append(width).toString();
    }

    /**
     * Reads this app's versionName; a lookup failure throws out of buildUserInfo and ends in
     * doInBackground's catch.
     */
    private String getAppVersion() throws Exception {
        PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        String versionName = packageInfo.versionName;
        return versionName;

    }


    private String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        StringBuilder sb = new StringBuilder();
        sb.append(ipAddress & 0xFF).append(".");
        sb.append((ipAddress >> 8) & 0xFF).append(".");
        sb.append((ipAddress >> 16) & 0xFF).append(".");
        sb.append((ipAddress >> 24) & 0xFF);

        return sb.toString();
    }

    /**
     * Returns whatever TelephonyManager.getSubscriberId gives, null included.
     */
    private String getDeviceIMSI() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = mTelephonyMgr.getSubscriberId();
        return imsi;
    }

    /**
     * Returns the line number reported by TelephonyManager, which can be null or empty.
     */
    private String getPhoneNum() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getLine1Number();
    }

    /**
     * onLocationChanged only passes the fix to updateToNewLocation for logging. The location field
     * is changed only by onProviderDisabled, which sets it to null.
     */
    public final LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            updateToNewLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            location = updateToNewLocation(null);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Logs the coordinates of a non-null fix and returns the argument unchanged; a latitude of
     * exactly 0 skips the second log line.
     */
    private Location updateToNewLocation(Location location) {
        System.out.println("--------zhixing--2--------");
        double lat = 0, lng = 0;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            String latLongString = "纬度:" + lat + "\n经度:" + lng;
            System.out.println("经度：" + lng + "纬度：" + lat);
        }
        if (lat != 0) {
            System.out.println("--------反馈信息----------" + String.valueOf(lat));
        }
        return location;
    }


    /**
     * The RegisterUser passed to execute is not read; doInBackground builds the user itself. Any
     * exception is turned into a new empty Result, so onPostExecute always receives a non-null
     * result from this path.
     */
    public class registerAsyncTask extends AsyncTask<RegisterUser, Integer, Result<String>> {
        @Override
        protected Result<String> doInBackground(RegisterUser... params) {
            Result<String> result;
            try {
                user = buildUserInfo();
                result = UserReq.getInstance().registerUser(user);
            } catch (Exception e) {
                e.printStackTrace();
                result = new Result<String>();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            ToastManager.getInstance(RegisterActivity.this)
                    .makeToast("注册进行中...");
        }

        @Override
        protected void onPostExecute(Result<String> result) {
            // On success the server's data is parsed as the numeric user id before the user is
            // cached under GlobalConfig.KEY_USERINFO, and the caller receives
            // GlobalConfig.SUCCESS.
            if (result != null && result.isSuccess()) {
                user.setId(Integer.valueOf(result.getData()));
                //将登陆的用户信息保存到缓存里
                SharedPreferenceUtil.saveObject(XHCBApplicationBase.getInstance(), GlobalConfig.KEY_USERINFO, user);
                ToastManager.getInstance(RegisterActivity.this)
                        .makeToast("恭喜，注册成功");
                setResult(GlobalConfig.SUCCESS);
                finish();
            } else if (result != null && !result.isSuccess() && !TextUtils.isEmpty(result.getData())) {
                ToastManager.getInstance(RegisterActivity.this)
                        .makeToast(result.getData());
            } else {
                ToastManager.getInstance(RegisterActivity.this)
                        .makeToast("注册失败");
            }
        }
    }

}

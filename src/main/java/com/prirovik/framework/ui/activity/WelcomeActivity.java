/*
 * Runs the splash screen: it shows a cached welcome image, registers the device with the server,
 * refreshes the cached image, and after two seconds routes to the main or the first-run screen.
 * The cached image's file name lives in preferences. onCreate reads it into storedImageName, and
 * getInitImage compares against it, replaces the file and stores the new name, so a changed image
 * appears from the next launch on. Device details are first gathered into the appDevice field,
 * which SaveAppDeviceAsyncTask then posts. LoadImageAsyncTask fetches the current image name and
 * hands it to getInitImage on the main thread.
 */
package com.prirovik.framework.ui.activity;

import com.prirovik.framework.common.CommonUrlParams;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.AppDeviceInfo;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.DownloadType;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.util.FileManager;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.HttpClientUtil;
import com.prirovik.framework.util.JsonResult;
import com.prirovik.framework.util.PackageUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.XHCBApplicationBase;
import com.igexin.sdk.PushManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页 准备时间
 * 
 */
public class WelcomeActivity extends Activity {
	
	private ImageView welcomeBg;
	private String storedImageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This is read first so the same name serves both to show the cached bitmap below and to
		// delete the old file once a newer image arrives.
		storedImageName = SharedPreferenceUtil.getStringValueByKey(this, GlobalConfig.FILE_SYSTEM, GlobalConfig.KEY_INITIMAGE);
		setContentView(R.layout.welcome);
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		welcomeBg = (ImageView) findViewById(R.id.welcome_bg);
		
		// On a first launch nothing is cached, so the bitmap is null and the layout's own
		// background stays.
		Bitmap bitmap = FileManager.get(this, storedImageName);
		if (bitmap != null) {
			welcomeBg.setImageBitmap(bitmap);
		}
		
		//保存设备信息
		try {
			// If a step throws, for example reading the package version, appDevice stays partly
			// filled and the save task below still sends whatever was set.
			getAppDeviceInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new SaveAppDeviceAsyncTask().execute(appDevice);
		new LoadImageAsyncTask().execute();
		// gotoNextScreen must run last. It starts a 2-second timer whose task finishes this activity, so the
		// tasks above are already started by then.
		XHCBApplicationBase.getInstance().setFlag(2);
		gotoNextScreen();
	}

	/**
	 * 判断当日启动页是否有更新
	 */
    private void getInitImage(final String imageFileString) {
		// An empty or null name, which LoadImageAsyncTask passes on any failure, makes no request
		// and leaves the cached image as it is.
		if (TextUtils.isEmpty(imageFileString)) {
		} else {
			// A name such as a.png becomes SERVER_URL + "/app/a.png".
			String smallPicUrl = CommonUrlParams.SERVER_URL + "/app/"+imageFileString;
			ImageLoader imageLoader = ImageWorkerManager.getInstance(this).getImageLoader();
			imageLoader.get(smallPicUrl,
					new ImageLoader.ImageListener() {

						// Download errors are ignored, so the old cached image stays in use.
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
								if(response!=null&&response.getBitmap()!=null) {
									// The file is stored under the MD5 of the server's name, so an
									// unchanged name gives the stored name again and nothing is
									// rewritten. A new name deletes the old file, saves the bitmap
									// and records the new name for the next launch.
									String storageFileName = FileManager.MD5(imageFileString);
									if (!TextUtils.equals(storageFileName, storedImageName)) {
										if (!TextUtils.equals(storageFileName, storedImageName)) {
											FileManager.delete(WelcomeActivity.this,
													storedImageName);
										}
										FileManager.save(
												WelcomeActivity.this,
												storageFileName, response.getBitmap());
										SharedPreferenceUtil.saveValue(
												WelcomeActivity.this,
												GlobalConfig.FILE_SYSTEM,
												GlobalConfig.KEY_INITIMAGE,
												storageFileName);
									}
								}
						}

					});
		}
	}

	private void gotoNextScreen() {

		Timer timer = new Timer();

		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// This runs on the Timer's thread 2000 ms after scheduling. A KEY_HASINIT value of
				// "1", in any letter case, opens HomeActivity; any other value opens
				// InitActivity_1.
				if(SharedPreferenceUtil.getStringValueByKey(XHCBApplicationBase.getInstance(), GlobalConfig.FILE_SYSTEM, GlobalConfig.KEY_HASINIT).equalsIgnoreCase("1")){
					gotoMain();
					
				}else{
					gotoInit();
				}
			}

		};
		timer.schedule(timerTask, 2000);
	}

	private void gotoMain() {
		Intent i = new Intent(WelcomeActivity.this,HomeActivity.class);
		startActivity(i);
		// finish removes the splash, so Back from the next screen does not return to it.
		finish();
	}

	private void gotoInit() {
		Intent i = new Intent(WelcomeActivity.this,InitActivity_1.class);
		startActivity(i);
		finish();
	}
	
	private AppDeviceInfo appDevice;

	private void getAppDeviceInfo() throws Exception {
		appDevice = new AppDeviceInfo();
		appDevice.setAppId("d0265");
		appDevice.setAppStoreId("012");
		appDevice.setAppVersion(getAppVersion());
		appDevice.setDeviceBrand(PackageUtil.getDeviceType());
		appDevice.setDeviceId(PackageUtil.getDeviceId());
		appDevice.setDeviceImsi(getDeviceIMSI());
		appDevice.setDeviceModel(PackageUtil.getDeviceType());
		appDevice.setDeviceOsVersion(PackageUtil.getSysVersion());
		appDevice.setDeviceResolution(getResolution());
		appDevice.setLatitude("");
		appDevice.setLogitude("");
		appDevice.setMobileOs("02");
		appDevice.setNetWorkType(getNetType());
		appDevice.setServiceParm("");
		appDevice.setSessionId("");
		// The device id is also kept in preferences under APP_DEVICE_ID, apart from the object
		// sent to the server.
		SharedPreferenceUtil.saveValue(this, GlobalConfig.FILE_SYSTEM,
				GlobalConfig.APP_DEVICE_ID, PackageUtil.getDeviceId());
	}

	private String getNetType() {
		ConnectivityManager connectionManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		String netType = networkInfo.getTypeName();
		if (netType != null) {
			// Any active network type other than "WIFI", such as "MOBILE", is reported as "3G".
			if (!netType.equals("WIFI")) {
				netType = "3G";
			}
		}
		return netType;
	}

	private String getResolution() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();
		Log.i("Main", "Width = " + width);
		Log.i("Main", "Height = " + height);
		// Height comes first, so a display 1080 wide and 1920 tall gives "1920x1080".
		return height + "x" + width;
	}

	private String getAppVersion() throws Exception {
		// Reads this app's own version.
		PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
				getPackageName(), 0);
		String versionName = packageInfo.versionName;
		return versionName;
	}

	/** 获取设备IMSI **/
	private String getDeviceIMSI() {
		String imsi = null;
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imsi = mTelephonyMgr.getSubscriberId();
		return imsi;
	}

	public class SaveAppDeviceAsyncTask extends
			AsyncTask<AppDeviceInfo, Integer, Result<String>> {
		@Override
		protected Result<String> doInBackground(AppDeviceInfo... params) {
			Result<String> result;
			try {
				// The AsyncTask argument is not read; the appDevice field, the same object passed
				// in onCreate, is sent. A failure yields an empty Result, and with no
				// onPostExecute the result goes unused.
				result = UserReq.getInstance().saveAppDeviceInfo(appDevice);
			} catch (Exception e) {
				e.printStackTrace();
				result = new Result<String>();
			}
			return result;
		}
	}
	
    private class LoadImageAsyncTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Starting empty means any failure in the request or in parsing hands an empty name to
			// getInitImage, which then does nothing.
			String imageFileString = "";
			try {
				String response = HttpClientUtil.getInstance()
						.doGet(DownloadType.Welcome_PIC);
				JsonResult jsonResult = new JsonResult(response);
				imageFileString = jsonResult.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageFileString;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so the image request and its listener are
			// started from there.
			WelcomeActivity.this.getInitImage(result);
		}
	}
	
}

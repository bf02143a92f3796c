/*
 * Shows the settings screen and wires each row to its action: clearing the cache directories,
 * toggling push, the show-image switch and the image-on-3G preference, logout, the feedback and
 * comment screens, help pages and an update check. Long work runs off the main thread. Cache
 * clearing, logout and push-token updates use AsyncTask, while the version query and the archive
 * download use plain threads. Those threads hand results back through two main-thread Handlers:
 * versionHandler shows the update dialog for message 1, and installHandler opens a verified
 * archive for message 0. Push state lives in the shared application object's pushFlag, and the
 * image-on-3G choice lives in shared preferences.
 */
package com.prirovik.framework.newuc;

import com.prirovik.framework.common.CommonUrlParams;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.AppVersionDto;
import com.prirovik.framework.bean.RegisterUser;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.UserInfoManager;
import com.prirovik.framework.ui.activity.BaseActivity;
import com.prirovik.framework.ui.activity.CommentXmlActivity;
import com.prirovik.framework.ui.activity.InitActivity_1;
import com.prirovik.framework.ui.activity.RedirectWebViewActivity;
import com.prirovik.framework.ui.activity.UserLoginActivity;
import com.prirovik.framework.util.FileUtil;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.XHCBApplicationBase;
import com.prirovik.framework.view.SlipSwitch;
import com.igexin.sdk.PushManager;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class SettingsActivity extends BaseActivity {

	private final static String TAG = "SettingsActivity";

	// 头部返回按钮
	private ImageView mReturnButton = null;
	
	// 清除缓存按钮
	private RelativeLayout mClearCacheLayout = null;
	/**
	 * Displays the formatted combined size of the internal and external cache directories,
	 * refreshed by initCacheSize at start and after each clear.
	 */
	private TextView mCacheLength = null;
	
	//评价
	private RelativeLayout mEvaluationLayout = null;
	
	// 关于按钮
	private RelativeLayout mAboutLayout = null;
	
	// 外链开启开关
	private SlipSwitch mOutLinkSwitch = null;
	/**
	 * Layout holding the arrow image used as the busy indicator; showLoading and hideLoading do
	 * nothing while it is null.
	 */
	private View mLoadingLayout;
	private ImageView imageView_clear;
	
	private ProgressDialog progressDialog;
	
	private ImageView but_push;
	
	private View rl_version;
	private View rl_suggestion;
	private View rl_course;
	private int tag = 0;
	/**
	 * Kept as a field so the dialog's button listeners, created inside versionHandler, can dismiss
	 * or cancel the same dialog.
	 */
	protected AlertDialog alertDialog;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		// The layout must be set before initViews, because every findViewById there resolves
		// against it; view lookup and listener wiring are split around super.onCreate.
		setContentView(R.layout.setting);
		
		initViews();
		super.onCreate(savedInstanceState);
		setViewActions();
		// The switch starts from the stored show-image preference, and later flips are written
		// back by its listener in setViewActions.
		mOutLinkSwitch.updateSwitchState(UserInfoManager.getInstance(this).isShowImage());
		this.initShareSetting();
	}
	
	
	private void setViewActions() {
		mReturnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mClearCacheLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCache();
			}
		});
		
		mEvaluationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShare(SettingsActivity.this);
			}
		});
		
		mAboutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
			}
		});
		
		
		mOutLinkSwitch.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				UserInfoManager.getInstance(SettingsActivity.this).setShowImage(isSwitchOn);
			}
		});
		
		// 退出
		findViewById(R.id.loginout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logout task runs asynchronously, so the toast, result code and finish happen
				// without waiting for the stored user info to be cleared.
				loginOut();
				//添加退出提醒
				ToastManager.getInstance(getApplication()).makeToast("退出成功");
				setResult(GlobalConfig.SUCCESS.intValue());
				finish();
			}
		});
		but_push = (ImageView) findViewById(R.id.user_push);
		// Only 0 selects the off image; any other value shows the on image.
		if(XHCBApplicationBase.getInstance().pushFlag == 0){
			but_push.setBackgroundResource(R.drawable.but_tuisong);
		}else{
			but_push.setBackgroundResource(R.drawable.but_tuisong1);
		}
		//推送
		but_push.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each branch updates pushFlag before starting AsyncUpdate, so the background task
				// reads and sends the new value; a flag other than 0 or 1 makes the click do
				// nothing.
				if(XHCBApplicationBase.getInstance().pushFlag ==1){
					PushManager.getInstance().stopService(getApplicationContext()); 
					but_push.setBackgroundResource(R.drawable.but_tuisong);
					ToastManager.getInstance(getApplication()).makeToast("关闭推送");
					XHCBApplicationBase.getInstance().pushFlag = 0;
					new AsyncUpdate().execute("");
				}else if( XHCBApplicationBase.getInstance().pushFlag ==0){
					//启动推送 
					PushManager.getInstance().initialize(getApplicationContext());
					but_push.setBackgroundResource(R.drawable.but_tuisong1);
					ToastManager.getInstance(getApplication()).makeToast("开启推送");
					XHCBApplicationBase.getInstance().pushFlag = 1;
					new AsyncUpdate().execute("");
				}
			}
		});
		
		// 检查版本更新
		rl_version = findViewById(R.id.version);
		rl_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The version check starts the request from a worker thread, so any UI work must
				// go through versionHandler.
				new Thread(new Runnable() {
					public void run() {
						checkAppVersion();
					}
				}).start();
			}
		});
		//xml评论
		findViewById(R.id.user_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the comment and feedback rows need a logged-in user: the user's id is
				// passed as the uid extra, and otherwise the login screen opens instead.
				if (UserReq.getInstance().isLogin()) {
					RegisterUser user = UserReq.getInstance().getLoginUserInfo();
					Intent intent = new Intent(getApplicationContext(), CommentXmlActivity.class);
					intent.putExtra("uid", user.getId());
					SettingsActivity.this.startActivity(intent);
				} else {
					startActivity(new Intent(getApplicationContext(), UserLoginActivity.class));
				}
			}
		});
		//意见反馈
		rl_suggestion = findViewById(R.id.suggestion);
		rl_suggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserReq.getInstance().isLogin()) {
					RegisterUser user = UserReq.getInstance().getLoginUserInfo();
					Intent intent = new Intent(getApplicationContext(), SuggestionAcitvity.class);
					intent.putExtra("uid", user.getId());
					SettingsActivity.this.startActivity(intent);
				} else {
					startActivity(new Intent(getApplicationContext(), UserLoginActivity.class));
				}
			}
		});
		// 我的历程
		rl_course = findViewById(R.id.course);
		rl_course.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), InitActivity_1.class), 1);
				SettingsActivity.this.finish();
			}
		});
		
		// 应用推荐
				findViewById(R.id.app_recommended).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = RedirectWebViewActivity.getStartIntent(SettingsActivity.this, "应用推荐", CommonUrlParams.SERVER_URL + "/xhcb/appRecommended.jsp");
						startActivity(intent);
					}
				});
				// 常见问题
				findViewById(R.id.app_question).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = RedirectWebViewActivity.getStartIntent(SettingsActivity.this, "常见问题", CommonUrlParams.SERVER_URL + "/xhcb/appQuestion.jsp");
						startActivity(intent);
					}
				});
		
		String notPicModel = SharedPreferenceUtil.getStringValueByKey(this, GlobalConfig.FILE_SYSTEM, GlobalConfig.KEY_3G);
		// The preference counts as on only when it holds "1"; null or any other string counts as
		// off, so a first run shows the off image.
		if(notPicModel!=null && notPicModel.equals("1")){
			findViewById(R.id.user_nopic).setBackgroundResource(R.drawable.but_tuisong1);
		}else{
			findViewById(R.id.user_nopic).setBackgroundResource(R.drawable.but_tuisong);
		}
		
		findViewById(R.id.user_nopic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored value again on each click instead of relying on the button
				// image, then writes the opposite value and the matching image.
				String notPicModel = SharedPreferenceUtil.getStringValueByKey(SettingsActivity.this, GlobalConfig.FILE_SYSTEM, GlobalConfig.KEY_3G);
				if(notPicModel!=null && notPicModel.equals("1")){
					SharedPreferenceUtil.saveValue(SettingsActivity.this, GlobalConfig.FILE_SYSTEM , GlobalConfig.KEY_3G, "0");
					findViewById(R.id.user_nopic).setBackgroundResource(R.drawable.but_tuisong);
					ToastManager.getInstance(getApplication()).makeToast("关闭3G网络无图模式!");
				}else{
					SharedPreferenceUtil.saveValue(SettingsActivity.this, GlobalConfig.FILE_SYSTEM , GlobalConfig.KEY_3G, "1");
					findViewById(R.id.user_nopic).setBackgroundResource(R.drawable.but_tuisong1);
					ToastManager.getInstance(getApplication()).makeToast("开启3G网络无图模式!");
				}
			}
		});
		
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {

		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected void onPreExecute() {
				showLoading();
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				// Returns the sum of the two delete counts; onPostExecute ignores it and
				// recomputes the displayed size from disk instead.
				return FileUtil.deleteAllFiles(getCacheDir()) + FileUtil.deleteAllFiles(getExternalCacheDir());
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideLoading();
				ToastManager.getInstance(getApplication()).makeToast(getResources().getString(R.string.setting_clear_cache_over), false, false);
				// Runs on the main thread after deletion, so the size label reflects what is left
				// in both directories.
				initCacheSize();
				super.onPostExecute(result);
			}

		}.execute();
	}
	
	/**
	 * 退出登录
	 */
	private void loginOut() {
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected void onPreExecute() {
				showLoading();
				super.onPreExecute();
			}
			@Override
			protected Integer doInBackground(Integer... params) {
				// Removes only the stored user-info entry from shared preferences; the returned
				// SUCCESS value is not used by onPostExecute.
				SharedPreferenceUtil.clearObject(XHCBApplicationBase.CONTEXT,GlobalConfig.KEY_USERINFO);
				return GlobalConfig.SUCCESS;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideLoading();
				super.onPostExecute(result);
			}

		}.execute();
	}
	
	
	/**
	 * 隐藏动画
	 */
	@Override
	protected void hideLoading() {
		if (mLoadingLayout != null) {
			// Stops any running animation and swaps the arrow for the success image before fading
			// the whole layout.
			imageView_clear.clearAnimation();
			imageView_clear.setImageBitmap(null);
			imageView_clear.setBackgroundResource(R.drawable.request_success);
			
			//渐渐消失
			Animation fadeOut = new AlphaAnimation(1, 0);
			// A five-second fade from fully opaque (1) to transparent (0), attached to the layout
			// as it is set invisible.
			fadeOut.setDuration(5000);
			mLoadingLayout.setAnimation(fadeOut);
			mLoadingLayout.setVisibility(View.INVISIBLE);
			
		}
	}
	
	/*
	 * 显示加载动画
	 */
	@Override
	protected void showLoading() {
		if(mLoadingLayout != null){
			mLoadingLayout.setVisibility(View.VISIBLE);
			// Loads the rotate animation and gives it a constant-rate interpolator so the arrow
			// turns at an even speed.
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
		}
	}
	
	private void initViews() {
		mReturnButton = (ImageView)findViewById(R.id.left_returnBtn);
		mClearCacheLayout = (RelativeLayout)findViewById(R.id.clear_cache);
		mCacheLength = (TextView) findViewById(R.id.clear_cache_size);
		mEvaluationLayout = (RelativeLayout)findViewById(R.id.evaluation);
		mAboutLayout = (RelativeLayout)findViewById(R.id.about);
		mOutLinkSwitch = (SlipSwitch)findViewById(R.id.out_link_switch);
		mLoadingLayout =   findViewById(R.id.rl_rotate_arrow);
		// Searched inside mLoadingLayout, so that layout must exist in R.layout.setting or this
		// line throws a NullPointerException.
		imageView_clear = (ImageView) mLoadingLayout.findViewById(R.id.rotate_arrow);
		findViewById(R.id.right_Btn).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.center_titleTextView)).setText("设置");
		// Must come after mCacheLength is assigned above, since it writes straight into that view.
		initCacheSize();
	}
	
	
	private void initCacheSize() {
		// Adds the totals of both cache directories before formatting, so one label covers
		// internal and external cache.
		mCacheLength.setText(FileUtil.formatFileSize(FileUtil.calculateFileSize(getCacheDir())+FileUtil.calculateFileSize(getExternalCacheDir())));
	}
	
	/**
	 * 版本检查更新
	 */
	protected void checkAppVersion(){
		try {
			// The installed versionName is sent as the version parameter; if the package lookup
			// fails, only the stack trace is printed and no request is made.
			String verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("opID", "getTheNewestVersion");
			params.put("version", verName);
			params.put("type", "3");
			params.put("appKey", "YOUR_APP_KEY");
			// The TypeToken tells the parser to build a Result whose data is an AppVersionDto,
			// which onSuccess casts back.
			Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.DEFAUL, params, new TypeToken<Result<AppVersionDto>>() {
			}, new OnNetResponseListener() {
				@Override
				public <T> void onSuccess(Parsing parsingType, T response) {
					if (response != null && ((Result) response).isSuccess()) {
						final AppVersionDto appV = (AppVersionDto) ((Result) response).getData();
						// A null or empty URL means no update, and only a toast appears; any other
						// URL is posted as message 1 for versionHandler to show the dialog on the
						// main thread.
						if (appV.getUrl() == null||(appV.getUrl().equals(""))) {
							 ToastManager.getInstance(getApplicationContext()).makeToast("您的应用已是最新版本！");
						} else {
							Message msg = versionHandler.obtainMessage(1, appV);
	                    	versionHandler.sendMessage(msg);
	                    	
						}
					}
				}
				// Failures are ignored, so a network error leaves the screen unchanged with no
				// message.
				@Override
				public void onFailed(Parsing parsingType, String errorMsg) {
				}
			});
			Downloader.getInstance(getApplicationContext()).getNetData(request);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void versionChange(final AppVersionDto appV) {
		// Downloads only when external storage is mounted; otherwise the call returns without
		// doing anything.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			new Thread(new Runnable() {
				public void run() {
		    		try{
		    			URL url = new URL(appV.getUrl());
		    			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    			conn.setConnectTimeout(5 * 1000);
		    			conn.setRequestMethod("GET");
		    			conn.getContentLength();
		    			// Only a 200 response is saved; other codes and any exception end the
		    			// thread with at most a printed stack trace.
		    			if(conn.getResponseCode() == 200){
		    			InputStream inStream = conn.getInputStream();
		    			File file = new File(Environment.getExternalStorageDirectory()+"/zhzk.apk");
		    			// Any earlier copy at the same path is removed first, so the new download
		    			// starts from an empty file.
		    			if(file.exists()){
		    				file.delete();
		    			}
		    			file.createNewFile();
		    			FileOutputStream out = new FileOutputStream(file);
		    			byte buffer[] = new byte[1024];
						int len = 0;
						// Copies at most 1024 bytes per read until read returns -1 at end of
						// stream; for example, a 3000-byte body needs at least three reads.
						while ((len = inStream.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						out.close();
						inStream.close();
						// The archive reaches installHandler only if it is this app's own package
						// signed with the same certificates; otherwise it is deleted.
						if (!hasSameSignature(file)) {
							file.delete();
							return;
						}
						Message msg = installHandler.obtainMessage(0, file);
                    	installHandler.sendMessage(msg);
                    	
		    			}
						
					}catch(Exception e){
						e.printStackTrace();
		    		}
				}
			}).start();
		}
	}
	/**
	 * Returns false when the archive cannot be parsed, carries no signatures or declares a
	 * different package name. Otherwise it compares against the installed app's signatures using
	 * Arrays.equals, which needs the same count in the same order; an installed app with no
	 * signatures also yields false.
	 */
	private boolean hasSameSignature(File file) throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		return own.signatures != null && own.signatures.length > 0 && Arrays.equals(own.signatures, archive.signatures);
	}
	/**
	 * Runs on the main thread because it is created there. It dismisses the progress dialog, if one
	 * is shown, and opens the verified archive with the package installer through a file URI.
	 */
	private Handler installHandler=new Handler(){  
        @Override
        public void handleMessage(android.os.Message msg) {  
            super.handleMessage(msg);  
            // Only message 0 is handled, and versionChange sends it only after the signature check
            // passes.
            switch (msg.what) {  
            case 0:  
            	if (progressDialog != null) {
            		progressDialog.dismiss();
            	}
            	File file = (File)msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
				startActivity(intent);
                break; 
            }  
        };  
    };
    /**
     * Main-thread handler for message 1, which comes from checkAppVersion's network callback; it
     * builds the update dialog here because dialogs must be created on the main thread.
     */
    private Handler versionHandler=new Handler(){  
        @Override
        public void handleMessage(android.os.Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {  
            case 1:  
            	//提示框
            	final AppVersionDto appV = (AppVersionDto) msg.obj;
            	alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
            	// Touches outside do not close the dialog, so the two buttons or back are the way
            	// out.
            	alertDialog.setCanceledOnTouchOutside(false);
        		// show() comes before setContentView because an AlertDialog installs its own
        		// layout when first shown, which would otherwise replace version_dialog.
        		alertDialog.show();
        		Window window = alertDialog.getWindow();
        		window.setContentView(R.layout.version_dialog);
        		TextView tv_title = (TextView) window.findViewById(R.id.title_dialog);
        		TextView tv_content = (TextView) window.findViewById(R.id.content_dialog);
        		tv_title.setText("“智慧仲恺”更新提醒");
        		tv_content.setText("您安装的版本为："+appV.getOldV()
        							+"，当前最新版本为："+appV.getNewV()
        							+"。\n"+appV.getRemark());
        		Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						// The OK button hands the URL to whichever app handles ACTION_VIEW for it,
						// so the download happens outside this activity.
						Uri uri = Uri.parse(appV.getUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
        		Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
        		cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
            	break; 
            }  
        };  
    };

	
	/**
	 * Sends the current pushFlag, as "0" or "1", through UserReq.updateToken on a background
	 * thread; the returned empty string is unused.
	 */
	class AsyncUpdate extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			int pushFlag = XHCBApplicationBase.getInstance().pushFlag;
			UserReq.getInstance().updateToken(String.valueOf(pushFlag));
			return "";
		}
	}
}

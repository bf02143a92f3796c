package com.prirovik.framework.newuc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.bean.TuzuContent;
import com.prirovik.framework.bean.VideoNews;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class VideoPlayActivity extends Activity{

	// Extra keys; the value of KEY_MENUID matches the literal "key_menuid" that VideoFragment puts
	// on the intent.
	private static final String KEY_MAKINGID = "key_makingID_url";
	private static final String KEY_MENUID = "key_menuid";
	private static final String TAG = "MediaPlayerDemo";
	private SurfaceHolder holder;
	private SurfaceView mPreview;
	private MediaPlayer mMediaPlayer;
	private String path;
	private View Image_loading;

	private int mVideoWidth;
	private int mVideoHeight;
	private String makingIdString;
	private String curMenuid;
	private View rl_loading;

	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	protected Intent playIntent;
	protected Message msg;
	
	// Receives the URL as msg.obj, stores it in path and starts an external viewer for it.
	private Handler playHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			path = (String) msg.obj;
			playIntent = new Intent(Intent. ACTION_VIEW); 
			playIntent.putExtra( "oneshot", 0); 
			playIntent.putExtra( "configchange", 0); 
			playIntent.setDataAndType(Uri. parse(path), "video/*"); 
			startActivity(playIntent);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play_activity);
		rl_loading = findViewById(R.id.rl_video_loading);
		rl_loading.setVisibility(View.INVISIBLE);
		makingIdString = getIntent().getStringExtra(KEY_MAKINGID);
		mPreview = (SurfaceView) findViewById(R.id.surface);
		curMenuid = getIntent().getStringExtra(KEY_MENUID);
		// Menu "20" items are resolved through getMaking, and all others through getNews.
		if ("20".equals(curMenuid)) {
			getPlayUrl();
		}else {
			getPlayUrlNormal();
		}
		
	}

	// Sends getMaking with the id from the intent, parsed into Result<TuzuContent> under the
	// Paike_Video_List parsing type.
	private void getPlayUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("opID", "getMaking");
		params.put("makingId", makingIdString);

		Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.Paike_Video_List, params,
				new TypeToken<Result<TuzuContent>>() {
				}, new OnNetResponseListener() {

					@Override
					public <T> void onSuccess(Parsing parsingType, T data) {
						Result<TuzuContent> result = (Result<TuzuContent>) data;
						// Playback needs a successful result, at least one item and at least one
						// URL on the first item; anything else shows the same toast as a failed
						// request.
						if (result.isSuccess() && result.getData() != null && result.getData().getTuzuItems() != null && result.getData().getTuzuItems().size() > 0
								&& result.getData().getTuzuItems().get(0).getUrl().length > 0) {
							// Only the first URL of the first item is played.
							path = result.getData().getTuzuItems().get(0).getUrl()[0];
							msg = new Message();
							msg.obj = path;
							playHandler.sendMessage(msg);

						}else {
							ToastManager.getInstance(getApplicationContext()).makeToast("无法获取到视频地址...");
						}
					}

					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						ToastManager.getInstance(getApplicationContext()).makeToast("无法获取到视频地址...");
					}
				});

		Downloader.getInstance(this).getNetData(request);
	}

	// Sends getNews with the id as "nid", plus the app key and the stored device id, parsed into
	// Result<VideoNews>.
	private void getPlayUrlNormal() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("opID", "getNews");
		params.put("nid", makingIdString);
		params.put("appKey", "d0265");
		params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(this, GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));

		Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.Normal_Video_Play, params,
				new TypeToken<Result<VideoNews>>() {
				}, new OnNetResponseListener() {

					@Override
					public <T> void onSuccess(Parsing parsingType, T data) {
						Result<VideoNews> result = (Result<VideoNews>) data;
						// Needs a successful result with a non-null id and a non-empty video URL.
						if (result.isSuccess() && result.getData() != null && result.getData().getId() != null 
								&& !TextUtils.isEmpty(result.getData().getVideoUrl())) {
							path = result.getData().getVideoUrl();
							msg = new Message();
							msg.obj = path;
							playHandler.sendMessage(msg);

						}else {
							ToastManager.getInstance(getApplicationContext()).makeToast("无法获取到视频地址...");
						}
					}

					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						ToastManager.getInstance(getApplicationContext()).makeToast("无法获取到视频地址...");
					}
				});

		Downloader.getInstance(this).getNetData(request);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause finishes the activity, including the pause caused by the viewer started in
		// playHandler.
		finish();
	}

	// Throws IllegalArgumentException for a null context or an empty id; the returned intent
	// carries only the id, so callers add the menu id extra themselves.
	public static Intent getStartIntent(Context context, String makingID) {
		if (context == null || TextUtils.isEmpty(makingID)) {
			throw new IllegalArgumentException("context or makingID can't be null!");
		}
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra(KEY_MAKINGID, makingID);
		return intent;
	}

}

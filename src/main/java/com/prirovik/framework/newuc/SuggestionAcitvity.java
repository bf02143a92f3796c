/*
 * Feedback screen that collects a title and a message and posts them to the server's app.action
 * endpoint, together with the uid taken from the launching Intent. onCreate reads the uid and
 * wires the publish and back buttons. A publish click with both fields filled stores the text in
 * fields and runs submitSuggestion on a new thread. The response listener shows a toast with the
 * result and closes the screen only on success.
 */
package com.prirovik.framework.newuc;

import com.prirovik.framework.common.CommonUrlParams;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈Activity
 * 
 */
public class SuggestionAcitvity extends Activity implements View.OnClickListener{
	
	private View publishBtn;
	private View  left_returnBtn;
    /**
     * Read from the "uid" Intent extra; it is 0 when the extra is absent.
     */
    private int uid;
	/**
	 * Set on the UI thread in onClick before the worker thread reads them in submitSuggestion.
	 */
	private String title,content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_suggest);
		uid = getIntent().getIntExtra("uid", 0);
		initView();

	}
	
	private void initView() {
		((TextView) findViewById(R.id.center_titleTextView)).setText("意见反馈");
		findViewById(R.id.right_Btn).setVisibility(View.INVISIBLE);
		publishBtn = findViewById(R.id.publishBtn);
		left_returnBtn = findViewById(R.id.left_returnBtn);
		publishBtn.setOnClickListener(this);
		left_returnBtn.setOnClickListener(this);
		((EditText) findViewById(R.id.publish_post_title))
				.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		((EditText) findViewById(R.id.publish_post_message))
				.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishBtn: {
			title = ((EditText) findViewById(R.id.publish_post_title)).getText().toString();
			content = ((EditText) findViewById(R.id.publish_post_message)).getText().toString();
			// Only empty strings are rejected; text made only of spaces passes.
			if (title.length() != 0 && content.length() != 0) {
				// The request is built off the UI thread. Any exception from submitSuggestion is
				// only printed, and the user sees no message.
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							submitSuggestion();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				 // Reached when either field is empty; nothing is sent.
				 ToastManager.getInstance(getApplicationContext())
                 .makeToast("标题和内容不能为空");
			}
		}
			break;
		case R.id.left_returnBtn:
			finish();
			break;
		}
	}

	
	private void submitSuggestion() throws Exception{
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("opID","addFeedback");
		params.put("appKey", "d0265");
		// The uid is turned into text, so the default 0 is sent as "0".
		params.put("uid", uid+"");
		params.put("title", title);
		params.put("content", content);
		String deviceId = SharedPreferenceUtil.getStringValueByKey(this,
				GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID);
		params.put("deviceId", deviceId);
		// The reply data is parsed as Result<String>, but onSuccess does not read it.
		Request<Result> request = Downloader.getInstance(this).getRequest(
				CommonUrlParams.SERVER_URL + "/service/app.action", params,
				new TypeToken<Result<String>>() {
				}, new OnNetResponseListener() {

					@Override
					public <T> void onSuccess(Parsing parsingType, T response) {
						ToastManager.getInstance(getBaseContext())
								.makeToast("提交成功");
						// The screen closes only on success; after a failure the typed text stays
						// so the user can send it again.
						SuggestionAcitvity.this.finish();
					}

					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						ToastManager.getInstance(getBaseContext()).makeToast(
								"提交失败");
						
					}
				});
		Downloader.getInstance(this).getNetData(request);
		
	}
	
}

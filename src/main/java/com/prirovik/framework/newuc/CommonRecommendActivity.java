/*
 * Activity that collects a text review for one item and posts it as an addReview request. The
 * start intent carries the item id and a tag. Tapping the write_layout view or cancel closes the
 * screen, and tapping complete runs send(), which checks login, minimum length and a bad-word
 * filter before building and queuing the request. The activity closes after any server reply and
 * stays open when the request fails.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.ui.activity.UserLoginActivity;
import com.prirovik.framework.util.CommentFilter;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.util.ViewUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论页面
 */
@ViewMapping(id = R.layout.common_recommend_activity)
public class CommonRecommendActivity extends Activity {
	private static final String WHERE = "where";
	/** 传过来的所有参数 */
	private static final String KEY_ID = "key_id";
	/**
	 * Tag extra read by send() to pick the review type; KEY_ID holds the item id that is sent as
	 * objId.
	 */
	private static final String KEY_TAG = "tag";

	@ViewMapping(id = R.id.write_recommend)
	private EditText recommend;

	@ViewMapping(id = R.id.write_complete)
	private TextView complete;

	@ViewMapping(id = R.id.write_cancel)
	private TextView cancel;

	@ViewMapping(id = R.id.write_layout)
	private View layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewMapping fields from the layout; it must run before the listeners below
		// touch recommend and the buttons.
		ViewMappingUtil.mapView(this, this);
		recommend.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		initViewAction();
	}
	private void initViewAction() {
		// Tapping the write_layout view closes the screen, the same as cancel.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}
	private void send() {
		// A logged-out user is sent to the login screen and this screen finishes, so the typed
		// text is dropped.
		if (!UserReq.getInstance().isLogin()) {
			ToastManager.getInstance(getApplicationContext()).makeToast("请先登录");
			startActivity(new Intent(getApplicationContext(), UserLoginActivity.class));
			finish();
		} else {
			String content = recommend.getText().toString().trim();
			// Length is checked after trim, so "  abc  " counts as 3 characters and is rejected.
			if (content.length() < 10) {
				ToastManager.getInstance(getApplicationContext()).makeToast("请至少输入10个字符");
			} else {
				// 检查敏感词
				List<String> badWords = CommentFilter.isHasBadWord(content);
				String word = "";
				if (badWords != null && badWords.size() > 0) {
					for (String badWord : badWords) {
						// Each word gets a trailing comma, so ["a", "b"] becomes "a,b," followed
						// directly by the request to edit.
						word += badWord + ",";
					}
					ToastManager.getInstance(getApplicationContext()).makeToast(
							"评论中存在敏感词：" + word + "请修改");
					return;
				}
				// 文字评论参数
				Map<String, String> params = new HashMap<String, String>();
				params.put("opID", "addReview");
				params.put("appKey", "YOUR_APP_KEY");
				params.put("uid", "" + UserReq.getInstance().getLoginUserInfo().getId());
				params.put("content", content);
				// Type defaults to "1"; tag "baoliao" gives "3", "paike" gives "2", and any other
				// or missing tag keeps "1".
				String type = "1";
				if (getIntent().getStringExtra(KEY_TAG) != null) {
					if (getIntent().getStringExtra(KEY_TAG).equals("baoliao")) {
						type = "3";
					}
					if (getIntent().getStringExtra(KEY_TAG).equals("paike")) {
						type = "2";
					}
				}
				params.put(
						"deviceId",
						SharedPreferenceUtil.getStringValueByKey(CommonRecommendActivity.this,
								GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
				params.put("type", type);
				params.put("objId", getIntent().getStringExtra(KEY_ID));
				Request<Result> request = Downloader.getInstance(CommonRecommendActivity.this)
						.getRequest(Parsing.DEFAUL, params, new TypeToken<Result>() {
						}, new OnNetResponseListener() {

							@Override
							public <T> void onSuccess(Parsing parsingType, T response) {
								// Both outcomes close the screen after the toast; only onFailed
								// below keeps it open, leaving the typed text in place for another
								// try.
								if (((Result) response).isSuccess()) {
									ToastManager.getInstance(getApplicationContext()).makeToast(
											"评论成功！");
									finish();
								} else {
									ToastManager.getInstance(getApplicationContext()).makeToast(
											"评论失败...");
									finish();
								}
							}

							@Override
							public void onFailed(Parsing parsingType, String errorMsg) {
								ToastManager.getInstance(getApplicationContext()).makeToast(
										"评论失败...");
							}

						});
				// Queues the request; the reply arrives in the listener passed to getRequest
				// above.
				Downloader.getInstance(getApplicationContext()).getNetData(request);
			}
		}
	}

	/**
	 * Builds the launch intent; newsId becomes objId and tag picks the review type in send().
	 */
	public static Intent getStartIntent(Context context, String newsId, String tag) {
		Intent intent = new Intent(context, CommonRecommendActivity.class);
		intent.putExtra(KEY_TAG, tag);
		intent.putExtra(KEY_ID, newsId);
		return intent;
	}

}

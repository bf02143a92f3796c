/*
 * Detail screen for one news or report item whose id, title and optional tag come from the start
 * Intent. onCreate wires the back, comment-list, write-comment and favorite buttons, then calls
 * loadNews. loadNews sends a GET getNews request and renders the returned HTML in the WebView. The
 * request's cache key is kept in apiUrl as the identity of a favorite, so favoriting depends on
 * loadNews having built the request.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.Collect;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.bean.TuzuContent;
import com.prirovik.framework.common.CommonUrlParams;
import com.prirovik.framework.common.DBInstance;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.ui.activity.BaseActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;

import java.util.HashMap;

/**
 * 新闻（报料）正文页：正文、收藏、写评论、评论列表
 */
@ViewMapping(id = R.layout.common_information_activity)
public class CommonInformationActivity extends BaseActivity {
	private static final String KEY_ID = "key_id";
	private static final String KEY_TITLE = "key_title";
	private static final String KEY_TAG = "tag";
	/** 报料的 tag，收藏类型为 3，否则为 1 */
	private static final String TAG_BAOLIAO = "baoliao";

	@ViewMapping(id = R.id.left_returnBtn)
	private ImageView returnBtn;

	@ViewMapping(id = R.id.center_titleTextView)
	private TextView titleTextview;

	/** 评论列表 */
	@ViewMapping(id = R.id.right_Btn)
	private ImageView commentBtn;

	@ViewMapping(id = R.id.informationDetailWebView)
	private WebView contentWebView;

	@ViewMapping(id = R.id.favorite)
	private View favorite;

	/** 写评论 */
	@ViewMapping(id = R.id.recommend)
	private View recommend;

	/** 正文请求的缓存 key，作为收藏的标识 */
	private String apiUrl;

	/**
	 * Leaves the tag null, so favorites from this entry point are saved with type 1.
	 */
	public static Intent getStartIntent(Context context, String id, String title) {
		return getStartIntent(context, id, title, null);
	}

	public static Intent getStartIntent(Context context, String id, String title, String tag) {
		Intent intent = new Intent(context, CommonInformationActivity.class);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_TAG, tag);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewMappingUtil.mapView(this, this);
		// mLoadingLayout, inherited from BaseActivity, is set before loadNews calls showLoading.
		mLoadingLayout = findViewById(R.id.loading_layout);
		final String id = getIntent().getStringExtra(KEY_ID);
		final String title = getIntent().getStringExtra(KEY_TITLE);
		final String tag = getIntent().getStringExtra(KEY_TAG);
		if (!TextUtils.isEmpty(title)) {
			titleTextview.setText(title);
		}
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CommonInformationActivity.this, RecommendListActivity.class)
						.putExtra(KEY_ID, id).putExtra(KEY_TAG, tag));
			}
		});
		recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(CommonRecommendActivity.getStartIntent(CommonInformationActivity.this, id, tag));
			}
		});
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until apiUrl holds a cache key; loadNews sets it synchronously
				// in onCreate, before any response arrives.
				if (TextUtils.isEmpty(apiUrl)) {
					return;
				}
				// Calling equals on the constant keeps a null tag from failing and maps it to type
				// 1.
				final Collect collect = new Collect(apiUrl, title, TAG_BAOLIAO.equals(tag) ? 3 : 1, id);
				// addCollect runs on a background thread, and the toast shows only when it returns
				// true; otherwise the tap gives no feedback.
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						return DBInstance.getInstance(getApplicationContext()).addCollect(collect);
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {
							ToastManager.getInstance(getApplicationContext()).makeToast("收藏成功");
						}
					}
				}.execute();
			}
		});
		loadNews(id);
	}

	private void loadNews(String id) {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nid", id);
		params.put("opID", "getNews");
		params.put("appKey", "YOUR_APP_KEY");
		params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(this, GlobalConfig.FILE_SYSTEM,
				GlobalConfig.APP_DEVICE_ID));
		// GET is passed explicitly instead of the POST default. The TypeToken names
		// Result<TuzuContent> as the expected shape, which matches the casts in onSuccess.
		Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.NEWS_DETAIL, params,
				new TypeToken<Result<TuzuContent>>() {
				}, new OnNetResponseListener() {
					@Override
					public <T> void onSuccess(Parsing parseType, T result) {
						// Loading is hidden first on both outcomes, so the spinner never stays up
						// after a reply.
						hideLoading();
						if (result != null && ((Result) result).isSuccess()) {
							TuzuContent content = (TuzuContent) ((Result) result).getData();
							// Using SERVER_URL as the base URL lets relative links and image paths
							// in the HTML resolve against the server.
							contentWebView.loadDataWithBaseURL(CommonUrlParams.SERVER_URL, content.getContent(),
									"text/html", "utf-8", null);
						} else {
							// A null reply and a status other than success both end here with a
							// not-found toast.
							ToastManager.getInstance(getApplicationContext()).makeToast("该新闻不存在");
						}
					}

					@Override
					public void onFailed(Parsing parseType, String errorMsg) {
						hideLoading();
						ToastManager.getInstance(getApplicationContext()).makeToast(errorMsg);
					}
				}, Request.Method.GET);
		// Read before the request is queued, so apiUrl is set even if the load later fails.
		apiUrl = request.getCacheKey();
		Downloader.getInstance(this).getNetData(request);
	}
}

/*
 * Shows the news items of one menu as a picture grid. Callers build the launch Intent with
 * getStartIntent, which carries the menu id and an optional title. onCreate binds the annotated
 * view fields, fills the top bar, attaches an adapter that shares the mNews list, and sends one
 * getNewsList request built by getParam. The success callback refills or extends mNews and
 * refreshes the adapter. A failure hides the loading view, steps currentPage back and shows the
 * error as a toast.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.PicGroupsMutilAdapter;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.Result;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ViewMapping(id = R.layout.common_grdview_activity)
public class List2GridViewActivity extends BaseActivity implements
		View.OnClickListener {

	
	private static final String KEY_ID = "key_id";
	private static final String KEY_TITLE = "key_title";

	@ViewMapping(id = R.id.left_returnBtn)
	private ImageView leftReturnBtn;
	@ViewMapping(id = R.id.center_titleTextView)
	private TextView titleTextView;
	@ViewMapping(id = R.id.right_Btn)
	private ImageView rightSearchBtn;

	@ViewMapping(id = R.id.common_gdv_mutilPic)
	private GridView gdvViewPics;
	private PicGroupsMutilAdapter mNewsListAdapter;
	private List<News> mNews = new ArrayList<News>();
	private Integer currentPage = 0;
	private String curMenuid = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initTopbar and initView, which use the annotated fields this fills in.
		ViewMappingUtil.mapView(this, this);
		curMenuid = getIntent().getStringExtra(KEY_ID);
		initTopbar();
		initView();
		// The adapter holds the same mNews list, so changing it and then calling
		// notifyDataSetChanged is how the grid updates.
		mNewsListAdapter = new PicGroupsMutilAdapter(this, mNews);
		gdvViewPics.setAdapter(mNewsListAdapter);
		getNewsList();
	}
	public int getCurrentPage() {
		return currentPage;
	}

	private void initTopbar() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		leftReturnBtn.setImageResource(R.drawable.btn_back);
		leftReturnBtn.setOnClickListener(this);
		rightSearchBtn.setVisibility(View.INVISIBLE);
	}
	private void initView() {
		// These views are kept in BaseActivity fields and set before showLoading and hideLoading
		// are called.
		mNetErrorLayout = findViewById(R.id.net_error_layout);
		mLoadingLayout = findViewById(R.id.loading_layout);
		showLoading();
	}
	
	private void showDetail(News news) {
		Intent intent = null; 
		// Items of type 2 open TuzuDetailActivity and all others open CommonInformationActivity,
		// with the numeric id turned into a string.
		if (news.getType()!=2) {
			intent = CommonInformationActivity.getStartIntent(this, news.getId()
					+ "", news.getTitle());
		} else {
			intent = TuzuDetailActivity.getStartIntent(this, news.getId() + "",
					news.getTitle());
		}
		startActivity(intent);
	}
	
	private void getNewsList() {
		Request<Result> request = Downloader
				.getInstance(this).getRequest(Parsing.PY_NEWS_HOT, getParam(),
						new TypeToken<Result<NewsDataContent>>() {
						}, new OnNetResponseListener() {
							public <T> void onSuccess(Parsing parsingType,
									T result) {
								// Loading is hidden in both callbacks so the spinner never
								// outlives the request.
								hideLoading();
								Result<NewsDataContent> newsResult = (Result<NewsDataContent>) result;
								NewsDataContent newsDataContent = newsResult.getData();

								if (currentPage==0) { //如果记录回到第一页，先清空数据，再添加
									mNews.clear();
									mNewsListAdapter.notifyDataSetChanged();
								}
								// A null list adds nothing, but the adapter is still notified.
								if (newsDataContent.getNewsList() != null) {
									mNews.addAll(newsDataContent.getNewsList());
								}
								mNewsListAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailed(Parsing parsingType,
									String errorMsg) {
								hideLoading();
								// Undoes a page advance so a retry asks for the same page again;
								// at 0 it stays 0 and never goes negative.
								if (currentPage>0) {
									currentPage--;
								}
								ToastManager.getInstance(getBaseContext()).makeToast(errorMsg);
							}
				 });
						Downloader.getInstance(this)
								.getNetData(request);
	}

	/**
	 * 实例化 Intent
	 * 
	 * @param context
	 * @param id
	 *            栏目id
	 * @param title
	 *            标题
	 * @return
	 */
	public static Intent getStartIntent(Context context, String id, String title) {

		// A null context, or an id that is null or empty, throws here; a null title is allowed and
		// leaves the layout's default title.
		if (context == null || TextUtils.isEmpty(id)) {
			throw new IllegalArgumentException();
		}

		Intent intent = new Intent(context, List2GridViewActivity.class);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_TITLE, title);

		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_returnBtn:
			finish();
			break;
		default:
			break;
		}
	}
	public Map<String, String> getParam() {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("opID", "getNewsList"); 
		params.put("appKey", "YOUR_APP_KEY");
		// pageIndex is the current page as a string, starting at 0; deviceId is read from the
		// system preferences file.
		params.put("pageIndex", String.valueOf(currentPage));
		params.put("menuId", curMenuid);
		params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(this, GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
		return params;
	}

}

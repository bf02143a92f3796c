/*
 * Shows one special topic's news as a paged pull-to-refresh list under a header view inflated from
 * special_title, which displays the first top news item's abstract and, on Wi-Fi, its image.
 * getStartIntent packs the topic id and title into extras, and onCreate inflates the header, binds
 * views, registers the refresh callbacks, then attaches the header and adapter and sends the first
 * request. getNewsList always asks for getSpecialGroup with currentPage as pageIndex. On page 0
 * the response refills mNews_head and redraws the header, and each page's news list is appended to
 * mNews. Tapping the header opens the detail screen of mNews_head's first item.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.adapter.Common4TypesItemAdapter;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.ui.activity.BaseActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ViewMapping(id = R.layout.news_page_title)
public class List2SpecialList2Activity extends BaseActivity implements
		View.OnClickListener {
	@ViewMapping(id = R.id.pullListView)
	private RefreshListView pullListView;
	@ViewMapping(id = R.id.left_returnBtn)
	private ImageView leftReturnBtn;
	@ViewMapping(id = R.id.center_titleTextView)
	private TextView titleTextView;
	@ViewMapping(id = R.id.right_Btn)
	private ImageView rightSearchBtn;
	private List<News> mNews = new ArrayList<News>();

	private List<News> mNews_head = new ArrayList<News>();
	private Common4TypesItemAdapter mNewsListAdapter;
	private LinearLayout homeHeadTopnews;
	private ImageView special_topimg;
	private TextView special_toptext;
	private LinearLayout list_content;
	/**
	 * Null until initViewData sets it to 0; getParam and the response callbacks read it, so no
	 * request may be sent before that.
	 */
	private Integer currentPage;
	private static final String KEY_ID = "key_id";
	private static final String KEY_TITLE = "key_title";
	private String curNewsId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header is inflated before initTopbar, which looks up its child views inside it.
		homeHeadTopnews = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.special_title, null);
		ViewMappingUtil.mapView(this, this);
		curNewsId = getIntent().getStringExtra(KEY_ID);
		initTopbar();
		initAction();
		// initViewData comes last because it sets currentPage and sends the first request.
		initViewData();
		
	}

	private void initTopbar() {
		mNetErrorLayout = findViewById(R.id.net_error_layout);
		mLoadingLayout = findViewById(R.id.loading_layout);
		list_content= (LinearLayout) homeHeadTopnews.findViewById(R.id.list_content);
		special_topimg= (ImageView) homeHeadTopnews.findViewById(R.id.special_topimg);
		special_toptext= (TextView) homeHeadTopnews.findViewById(R.id.special_toptext);
	
		String title = getIntent().getStringExtra(KEY_TITLE);
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}

		leftReturnBtn.setImageResource(R.drawable.btn_back);
		leftReturnBtn.setOnClickListener(this);
		// The header's list_content area gets the click listener, and onClick routes it to the
		// first head item.
		list_content.setOnClickListener(this);
		rightSearchBtn.setEnabled(false);
		
		showLoading();
	}
	
	private void showTopNews(){
		if(mNews_head!=null&&mNews_head.size()>0){
			
			try {
				// Eight non-breaking spaces from Html.fromHtml are joined in front of the abstract
				// as an indent; the concatenation yields a plain String.
				special_toptext.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")+mNews_head.get(0).getAbstractContent());
				// Only the first URL in the first head item's image array is used.
				String imageUrl=mNews_head.get(0).getHomeImg()[0];
				ImageLoader imageLoader = ImageWorkerManager
						.getInstance(this).getImageLoader();
				// the top image is only loaded over Wi-Fi
				if(NetWorkUtil.isNetWiFi(this))
				{
					imageLoader.get( imageUrl, new ImageLoader.ImageListener() {

								@Override
								public void onErrorResponse(
										VolleyError error) {

								}

								@Override
								public void onResponse(
										ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
									if (imageContainer != null
											&& imageContainer.getBitmap() != null) {
										special_topimg.setImageBitmap(imageContainer.getBitmap());
									}

								}
							});
				}
			
				
			} catch (Exception e) {
			}
			
		}else{
			// An empty head list takes the header off the list.
			pullListView.removeHeaderView(homeHeadTopnews);
		}
		
	}
	
	
	private void showDetail(News news) {
		Intent intent;
		if(news.getType() != 2){
			intent = CommonInformationActivity.getStartIntent(this, news.getId()+"", news.getTitle());
		}else{
			intent = TuzuDetailActivity.getStartIntent(this, news.getId() + "", news.getTitle());
		}
		startActivity(intent);
	}
	
	@SuppressWarnings("unchecked")
	private void getNewsList() {

		Request<Result> request = Downloader.getInstance(this).getRequest(
				Parsing.PY_NEWS_HOT, getParam(),
				new TypeToken<Result<NewsDataContent>>() {
				}, new OnNetResponseListener() {

					@SuppressWarnings("unchecked")
					@Override
					public <T> void onSuccess(Parsing parsingType, T result) {
						hideLoading();
						Result<NewsDataContent> newsResult = (Result<NewsDataContent>) result;
						NewsDataContent data = newsResult.getData();
						
						// On page 0 the head list is refilled from the response's top news, and
						// the header is put back on the list and redrawn from it.
						if (currentPage == 0) {
							mNews.clear();
							mNews_head.clear();
							if (data.getTopNewsList() != null) {
								mNews_head.addAll(data.getTopNewsList());
							}
							// Removing before adding keeps exactly one copy of the header, whether
							// an earlier load left it attached or showTopNews removed it.
							pullListView.removeHeaderView(homeHeadTopnews);
							pullListView.addHeaderView(homeHeadTopnews);
							showTopNews();
							mNewsListAdapter.notifyDataSetChanged();
						}
							// This append runs for every page, so page 0 starts from the cleared
							// list and later pages add below what is already shown.
							if (data.getNewsList() != null) {
								mNews.addAll(data.getNewsList());
							}
							mNewsListAdapter.notifyDataSetChanged();
					
							pullListView.setNoMore(false);
							pullListView.refreshComplete();

					}

					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						hideLoading();
						// Load-more raised the page before sending; stepping back means the next
						// load-more asks for the same page again, e.g. a failed page 3 leaves
						// currentPage at 2.
						if (currentPage > 0) {
							currentPage = currentPage - 1;
						}
						pullListView.refreshComplete();

						ToastManager.getInstance(List2SpecialList2Activity.this).makeToast(
								errorMsg);

					}

				});
		Downloader.getInstance(this).getNetData(request);
	}

	
	private void initViewData() {
		// The header is added before setAdapter, and the adapter is built on mNews before the
		// request whose callback notifies it.
		pullListView.addHeaderView(homeHeadTopnews);
		mNewsListAdapter = new Common4TypesItemAdapter(this, mNews);
		pullListView.setAdapter(mNewsListAdapter);
		currentPage = 0;
		getNewsList();
	}

	private void initAction() {
		pullListView.setRefreshPull(RefreshListHelp.getRefreshHeader(this),
				new RefreshListView.OnPullRefreshListener() {

					@Override
					public void onPullRefresh() {
						// Without a network the spinner stops and no request goes out, leaving
						// currentPage unchanged.
						if (!NetWorkUtil.isNetWorkOK(List2SpecialList2Activity.this)) {
							ToastManager.getInstance(List2SpecialList2Activity.this)
									.makeToast(
											getResources().getString(
													R.string.in_network_disable_state),
											false, false);
							pullListView.refreshComplete();
							return;
						}
						currentPage = 0;
						getNewsList();
					}
				});
		pullListView.setRefreshMore(RefreshListHelp.getRefreshMore(this),
				new RefreshListView.OnMoreListener() {

					@Override
					public void onMore() {
						if (!NetWorkUtil.isNetWorkOK(List2SpecialList2Activity.this)) {
							ToastManager.getInstance(List2SpecialList2Activity.this)
									.makeToast(
											getResources().getString(
													R.string.in_network_disable_state),
											false, false);
							pullListView.refreshComplete();
							return;
						}
						// Raised before the request so getParam sends the next index.
						currentPage += 1;
						getNewsList();
					}
				});
	}

	public static Intent getStartIntent(Context context, String newsId,
			String newsTitle) {
		// A null context or empty id throws IllegalArgumentException.
		if (context == null || TextUtils.isEmpty(newsId)) {
			throw new IllegalArgumentException();
		}
		Intent intent = new Intent(context, List2SpecialList2Activity.class);
		intent.putExtra(KEY_ID, newsId);
		intent.putExtra(KEY_TITLE, newsTitle);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_content:
			// This reads index 0 of the head list, the same item showTopNews displays in the
			// header.
			if (mNews_head.size() > 0 && mNews_head.get(0)!= null) {
				this.showDetail(mNews_head.get(0));
			}
			break;
		case R.id.left_returnBtn:
			this.finish();
			break;
		default:
			break;
		}
	}

	public Map<String, String> getParam() {

		Map<String, String> params = new HashMap<String, String>();
		// The topic id goes out as topicid and currentPage as pageIndex, e.g. "0" for the first
		// load; the device id comes from shared preferences.
		params.put("opID", "getSpecialGroup");
		params.put("appKey", "YOUR_APP_KEY");
		params.put("pageIndex", currentPage+"");
		params.put("topicid", curNewsId);
		params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(this,
				GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
		return params;

	}

}

/*
 * Shows the news list of one menu, whose id and title arrive as Intent extras built by
 * getStartIntent, with a swipeable header of top news above the list. onCreate reads the extras,
 * looks up the views, wires pull-to-refresh and load-more, then binds the adapters and requests
 * page 0. mNews feeds the list adapter, while mNews_head feeds both the header pager and the dot
 * indicator; the response callback fills both lists in place and notifies the adapters.
 * currentPage is reset or advanced by the refresh listeners before each request and rolled back
 * when a load-more fails. Tapping a header image opens a detail screen chosen by the item's type.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.Common4TypesItemAdapter;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.NewsShowStyle;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.view.IViewPager;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.prirovik.framework.view.ViewSwitcherHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 通用的新闻列表页
 *
 */
public class CommonContentActivity extends Activity {

	/**
	 * Extra names shared by getStartIntent and onCreate, so the writer and the reader of the
	 * Intent use the same keys.
	 */
	private static final String KEY_TITLE = "key_title";
	private static final String KEY_ID = "key_id";
	private static final String SHOW_STYLE = "shop_style";
	private RefreshListView infoListView;
	private View mLoadingLayout;
	private Common4TypesItemAdapter mNewsListAdapter;
	/**
	 * Items of the list; the adapter holds this same instance, so it is only ever changed in
	 * place.
	 */
	private List<News> mNews = new ArrayList<News>();
	/**
	 * Top news for the header pager; it is emptied and refilled only by page 0 replies.
	 */
	private List<News> mNews_head = new ArrayList<News>();
	private RelativeLayout homeHeadTopnews;
	private ViewSwitcherHelper mSwitcherHelper;
	private TextView center_titleTextView;
	private ImageView right_Btn;
	private ImageView left_returnBtn;
	private IViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private LinearLayout mHeadDotLayout;
	private ScheduledExecutorService scheduledExecutorService;
	private Integer currentItemInteger = 0;
	private String menu_id;
	private String title;
	private String style;
	/**
	 * Zero-based page index sent as pageIndex; 0 means the reply rebuilds the header and the list.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header is inflated before setContentView and with no parent, because it is later
		// attached to the list through addHeaderView; initView looks up the pager and the dot row
		// inside it.
		homeHeadTopnews = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.news_listview_header, null);
		setContentView(R.layout.news_page_title);
		menu_id = getIntent().getStringExtra(KEY_ID);
		title = getIntent().getStringExtra(KEY_TITLE);
		style = getIntent().getStringExtra(SHOW_STYLE);
		initView();
		// Must follow initView, which assigns mLoadingLayout.
		showLoading();
		initListViewAction();
		// Runs last because it sends the first request, whose callback uses the views and adapters
		// set up above.
		initViewData();
	}
	
	
	private void initView(){
		center_titleTextView = (TextView) findViewById(R.id.center_titleTextView);
		center_titleTextView.setText(title);
		right_Btn = (ImageView) findViewById(R.id.right_Btn);
		right_Btn.setVisibility(View.INVISIBLE);
		left_returnBtn = (ImageView) findViewById(R.id.left_returnBtn);
		left_returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		infoListView = (RefreshListView) findViewById(R.id.pullListView);
		mLoadingLayout = findViewById(R.id.loading_layout);
		mViewPager = (IViewPager) homeHeadTopnews.findViewById(R.id.home_head_viewpager);
		mHeadDotLayout = (LinearLayout) homeHeadTopnews.findViewById(R.id.home_head_position);
	}
	
	private void initViewData(){
		infoListView.addHeaderView(homeHeadTopnews);
		mNewsListAdapter = new Common4TypesItemAdapter(this, mNews);
		infoListView.setAdapter(mNewsListAdapter);
		mViewPagerAdapter = new ViewPagerAdapter(this, mNews_head, new ViewPagerAdapter.OnClickListener() {

			@Override
			public void onImageClick(News news) {
				showDetail(news);
			}
		});
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int newPosition=0;
				// map the pager position back into the range of the head news
				if (position>mNews_head.size()-1) {
					newPosition=position%mNews_head.size();
				}else{
					newPosition=position;
				}
				mSwitcherHelper.setCurrent(newPosition);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Created before the first request is sent, so it exists when the first reply sets the dot
		// count.
		mSwitcherHelper = new ViewSwitcherHelper(this, mHeadDotLayout);
		getNewsList();
	}
	
	private void showDetail(News news){
		Intent intent;
		// Type 2 opens TuzuDetailActivity and every other type opens CommonInformationActivity;
		// the numeric id is passed on as a string.
		if (news.getType() != 2) {
			intent = CommonInformationActivity.getStartIntent(this, news.getId()+"", news.getTitle());
		} else {
			intent = TuzuDetailActivity.getStartIntent(this, news.getId()+"", news.getTitle());
		}
		startActivity(intent);
		
	}

	private void initListViewAction(){
		infoListView.setRefreshPull(RefreshListHelp.getRefreshHeader(this),new RefreshListView.OnPullRefreshListener() {
			
			@Override
			public void onPullRefresh() {
				if (NetWorkUtil.isNetWorkOK(CommonContentActivity.this)) {
					// Page 0 makes onSuccess rebuild both the header and the list.
					currentPage = 0;
					getNewsList();
				} else {
					ToastManager.getInstance(CommonContentActivity.this).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					infoListView.refreshComplete();
				}
			}
		});
		infoListView.setRefreshMore(RefreshListHelp.getRefreshMore(this), new RefreshListView.OnMoreListener() {
			
			@Override
			public void onMore() {
				if (NetWorkUtil.isNetWorkOK(CommonContentActivity.this)) {
					// Advanced before the request so that pageIndex carries the next page;
					// onFailed moves it back if the load fails.
					currentPage++;
					getNewsList();
				} else {
					ToastManager.getInstance(CommonContentActivity.this).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					infoListView.refreshComplete();
				}
			}
		});
	}

	/**
	 * Sets the given style on each item and appends it to mNews; a null or empty list adds
	 * nothing.
	 */
	private void initNewsShowStyle(List<News> newsList, NewsShowStyle style) {

		if (newsList == null || newsList.size() <= 0)
			return;
		for (News item : newsList) {
			item.setNewsShowStyle(style);
			mNews.add(item);
		}

	}

	private void getNewsList() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("opID", "getNewsList");
		params.put("appKey", "YOUR_APP_KEY");
		// menu_id comes from the launching Intent, and getStartIntent refuses an empty id.
		params.put("menuId", menu_id);
		params.put("pageIndex", String.valueOf(currentPage));
		params.put("deviceId",SharedPreferenceUtil.getStringValueByKey(this,GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
		Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.MAINPAGE, params,
				new TypeToken<Result<NewsDataContent>>() {
				},
				new OnNetResponseListener() {
					@Override
					public <T> void onSuccess(Parsing parsingType, T result) {
						hideLoading();
						NewsDataContent content = ((Result<NewsDataContent>) result).getData();
						// Only page 0 touches the header; later pages leave the top news and the
						// dots as they are.
						if (currentPage == 0) {
							mNews.clear();
							mNews_head.clear();
							if (content.getTopNewsList() != null) {
								mNews_head.addAll(content.getTopNewsList());
							}
							// Put back on the list in case an earlier reply with no top news took it off.
							infoListView.removeHeaderView(homeHeadTopnews);
							infoListView.addHeaderView(homeHeadTopnews);
							mNewsListAdapter.notifyDataSetChanged();
							mViewPagerAdapter.notifyDataSetChanged();
							// Resets the dot indicator to one dot per head item, with the first
							// one selected.
							mSwitcherHelper.setViewSwitcherTip(mNews_head.size(), 0);
						}
						// An empty head list drops the header. For example, a page 0 reply with no
						// top news and 10 items shows 10 rows and no carousel.
						if (mNews_head == null || mNews_head.size() == 0) {
							infoListView.removeHeaderView(homeHeadTopnews);
						}
						if (content.getNewsList() != null) {
							// Regular items are appended on every page; on page 0, mNews was
							// cleared above, so the append amounts to a full replace.
							mNews.addAll(content.getNewsList());
						}
						mNewsListAdapter.notifyDataSetChanged();
						// Load-more stays enabled after each successful reply.
						infoListView.setNoMore(false);
						infoListView.refreshComplete();
					}

					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						hideLoading();
						// A failed load-more undoes the advance made in onMore, so the same page
						// is requested next time.
						if (currentPage > 0) {
							currentPage--;
						} else {
							// When a first load fails and there is no head news, the header is
							// removed so that no empty carousel is shown.
							if (mNews_head == null || mNews_head.size() == 0) {
								infoListView.removeHeaderView(homeHeadTopnews);
							}
						}
						infoListView.refreshComplete();
						ToastManager.getInstance(CommonContentActivity.this).makeToast(errorMsg);
					}

				});
		Downloader.getInstance(this).getNetData(request);
	}
	
	protected void showLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			if (mLoadingLayout.findViewById(R.id.head_progressDot) != null) {
				mLoadingLayout.findViewById(R.id.head_progressDot).setAnimation(
						AnimationUtils.loadAnimation(this, R.anim.refresh_rotate));
				mLoadingLayout.findViewById(R.id.head_progressDot).getAnimation().start();
			}
		}
	}

	protected void hideLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.GONE);
			if (mLoadingLayout.findViewById(R.id.head_progressDot) != null) {
				try {
					// getAnimation returns null if no animation was set; the exception that
					// follows is printed instead of being thrown.
					mLoadingLayout.findViewById(R.id.head_progressDot).getAnimation().reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Intent getStartIntent(Context context, String id, String title, NewsShowStyle showType) {

		// A null context or an empty id fails at once with IllegalArgumentException; a null title
		// is stored as it is.
		if (context == null || TextUtils.isEmpty(id)) {
			throw new IllegalArgumentException();
		}
		Intent intent = new Intent(context, CommonContentActivity.class);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_TITLE, title);
		if (showType != null) {
			// The style is stored as the string form of its value, which isTopImageDownTitle
			// compares ignoring case; with no style the extra is absent, and that check returns
			// false.
			intent.putExtra(SHOW_STYLE, String.valueOf(showType.value()));
		}
		return intent;
	}

	private Boolean isTopImageDownTitle() {
		if (!TextUtils.isEmpty(style) && style.equalsIgnoreCase(String.valueOf(NewsShowStyle.TOP_IMAGE_DOWN_TITLE.value()))) {
			return true;
		} else {
			return false;
		}

	}

}

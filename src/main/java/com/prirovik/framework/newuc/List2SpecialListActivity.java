/*
 * Shows one topic as a header carousel of top items, with a summary line and position dots, above
 * a grid of regular items. onCreate reads the topic id from the launching intent, sets up the top
 * bar, and builds adapters over the shared lists mNews and mNews_head before sending one request.
 * The response callback refills or appends to those lists in place and notifies the adapters.
 * currentPage goes out as pageIndex and is stepped back by one when a load past the first page
 * fails.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.view.IViewPager;
import com.prirovik.framework.view.ViewSwitcherHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ViewMapping(id = R.layout.common_list2speciallist_activity)
public class List2SpecialListActivity extends Activity implements
		View.OnClickListener {

	@ViewMapping(id = R.id.left_returnBtn)
	private ImageView leftReturnBtn;
	@ViewMapping(id = R.id.center_titleTextView)
	private TextView titleTextView;
	@ViewMapping(id = R.id.txt_content)
	private TextView txt_content;

	@ViewMapping(id = R.id.gdv_special_image)
	private GridView gdvimages;

	@ViewMapping(id = R.id.right_Btn)
	private ImageView rightSearchBtn;

	/**
	 * Its page changes drive mSwitcherHelper, which moves the dots in mHeadDotLayout.
	 */
	private IViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private ViewSwitcherHelper mSwitcherHelper;
	private Common4TypesItemAdapter mNewsListAdapter;//新闻列表数据适配器

	private LinearLayout listHeadContent;// 列表头部容器
	private LinearLayout mHeadDotLayout;

	/**
	 * mNews and mNews_head are handed to the adapters and are only cleared or filled in place,
	 * never reassigned, so the adapters keep seeing the current data.
	 */
	private List<News> mNews = new ArrayList<News>();
	private List<News> mNews_head = new ArrayList<News>();

	/**
	 * Zero marks the first page, which makes the success callback reset both lists.
	 */
	private Integer currentPage = 0;

	/**
	 * Replaced in onCreate by the KEY_ID extra and sent as topicid.
	 */
	private String curMenuid = "0";


	/**
	 * Keys shared by getStartIntent, which writes the extras, and onCreate and initTopbar, which
	 * read them.
	 */
	private static final String KEY_ID = "key_id";
	private static final String KEY_TITLE = "key_title";
	private static final String SHOW_STYLE = "shop_style";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initTopbar and initViewData, which read the annotated fields such as
		// titleTextView and gdvimages.
		ViewMappingUtil.mapView(this, this);
		curMenuid = getIntent().getStringExtra(KEY_ID);

		initTopbar();
		initView();
		initViewData();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	private void initTopbar() {
		final String title = getIntent().getStringExtra(KEY_TITLE);
		if (!TextUtils.isEmpty(title))
			titleTextView.setText(title);

		leftReturnBtn.setImageResource(R.drawable.btn_back);
		leftReturnBtn.setOnClickListener(this);
		rightSearchBtn.setEnabled(false);
	}

	private void initView() {
		listHeadContent = (LinearLayout) findViewById(R.id.list_content);
		mViewPager = (IViewPager) findViewById(R.id.home_head_viewpager);

		mHeadDotLayout = (LinearLayout) findViewById(R.id.home_head_position);

		// The header stays hidden until a response carries at least one top item.
		listHeadContent.setVisibility(View.GONE);
	}

	/**
	 * Type 2 opens TuzuDetailActivity and every other type opens CommonInformationActivity, with
	 * the numeric id turned into a string by concatenation.
	 */
	private void showDetail(News news) {
		Intent intent = null;
		if (news.getType() != 2) {
			intent = CommonInformationActivity.getStartIntent(List2SpecialListActivity.this,
					news.getId() + "", news.getTitle());

		} else {
			intent = TuzuDetailActivity.getStartIntent(List2SpecialListActivity.this,
					news.getId() + "", news.getTitle());

		}

		startActivity(intent);

	}

	private void getNewsList() {

		// getParam runs here, so the request carries the currentPage value from when it was built.
		// The TypeToken lets the response be parsed as Result<NewsDataContent>.
		final Request<Result> request = Downloader.getInstance(this).getRequest(
				Parsing.PY_NEWS_HOT, getParam(),
				new TypeToken<Result<NewsDataContent>>() {
				}, new OnNetResponseListener() {

					@Override
					public <T> void onSuccess(Parsing parsingType, T result) {
						final Result<NewsDataContent> newsResult = (Result<NewsDataContent>) result;
						NewsDataContent data = newsResult.getData();

						// On the first page both lists are rebuilt, so a refresh drops old items,
						// while later pages only append through initNewsShowStyle.
						if (currentPage == 0) {
							mNews.clear();// 先清空
							mNews_head.clear();
							if (data.getTopNewsList() != null) {
								mNews_head.addAll(data.getTopNewsList());
							}

							mNewsListAdapter.notifyDataSetChanged();
							mViewPagerAdapter.notifyDataSetChanged();
							// Resets the dots to one per header item, with the first selected.
							mSwitcherHelper.setViewSwitcherTip(
									mNews_head.size(), 0);
						}

						// With no top items, the whole header and its summary are hidden.
						// Otherwise the first top item's abstract is shown, indented by two tabs.
						if (data.getTopNewsList() == null
								|| data.getTopNewsList().size() == 0) {
							mViewPager.setVisibility(View.GONE);
							mHeadDotLayout.setVisibility(View.GONE);

							listHeadContent.setVisibility(View.GONE);
							txt_content.setVisibility(View.GONE);

						} else {
							listHeadContent.setVisibility(View.VISIBLE);
							txt_content.setText("\t\t"
									+ data.getTopNewsList().get(0)
											.getAbstractContent());
						}

						// Every regular item is marked SPECIAL_SINGLEIMAGE before it is appended.
						initNewsShowStyle(data.getNewsList(),
								NewsShowStyle.SPECIAL_SINGLEIMAGE);
						mNewsListAdapter.notifyDataSetChanged();

					}

					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						// Stepping back lets a retry ask for the same page, so a failure while on
						// page 3 leaves currentPage at 2. Page 0 is never taken below zero.
						if (currentPage > 0)
							currentPage -= 1;
						ToastManager.getInstance(
								getBaseContext()).makeToast(errorMsg);
					}
				});

		Downloader.getInstance(this).getNetData(request);

	}


	/**
	 * Does nothing for a null or empty list. Otherwise it changes each item's style in place and
	 * appends it to mNews.
	 */
	private void initNewsShowStyle(List<News> newsList, NewsShowStyle style) {
		if (newsList == null || newsList.size() <= 0)
			return;
		for (News news : newsList) {
			news.setNewsShowStyle(style);
			mNews.add(news);
		}
	}


	/**
	 * Both adapters exist before getNewsList is called, because the response callback notifies
	 * them and uses mSwitcherHelper.
	 */
	private void initViewData() {
		mNewsListAdapter = new Common4TypesItemAdapter(
				List2SpecialListActivity.this, mNews);
		gdvimages.setAdapter(mNewsListAdapter);

		mViewPagerAdapter = new ViewPagerAdapter(List2SpecialListActivity.this,
				mNews_head, new ViewPagerAdapter.OnClickListener() {

					@Override
					public void onImageClick(News news) {
						showDetail(news);

					}
				});

		mViewPager.setAdapter(mViewPagerAdapter);

		// 设置头部滚动监听
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Folds positions past the last header item back into range, so with 3
						// items position 7 becomes 7 % 3 = 1.
						if (position > mNews_head.size() - 1) {
							position = position % mNews_head.size();
						}
						mSwitcherHelper.setCurrent(position);

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		mSwitcherHelper = new ViewSwitcherHelper(List2SpecialListActivity.this,
				mHeadDotLayout);

		getNewsList();

	}

	/**
	 * Throws IllegalArgumentException for a null context or an empty menuId. The title may be
	 * null, since initTopbar keeps the layout title when it is empty. The style travels as the
	 * string form of showType.value().
	 */
	public static Intent getStartIntent(final Context context,
			final String menuId, final String title, NewsShowStyle showType) {

		if (context == null || TextUtils.isEmpty(menuId))
			throw new IllegalArgumentException();

		final Intent intent = new Intent(context, List2SpecialListActivity.class);
		intent.putExtra(KEY_ID, menuId);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(SHOW_STYLE, String.valueOf(showType.value()));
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

	/**
	 * Builds a new map on each call, so pageIndex always reflects the current page. deviceId is
	 * read from the system preferences file.
	 */
	public Map<String, String> getParam() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("opID", "getSpecialGroup");
		params.put("appKey", "YOUR_APP_KEY");
		params.put("pageIndex", String.valueOf(currentPage));
		params.put("topicid", curMenuid);
		params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(this,
				GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
		return params;
	}

}

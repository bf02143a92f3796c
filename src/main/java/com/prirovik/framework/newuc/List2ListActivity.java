/*
 * Shows one menu's news as a paged pull-to-refresh list, optionally topped by a swipeable pager of
 * top news with position dots. getStartIntent packs the menu id, title and a show-style number
 * into string extras, and onCreate reads them back, binds views, registers the refresh and
 * load-more callbacks, builds both adapters and sends the first request. getNewsList sends
 * getParam's map, built from currentPage, curMenuid and showStyle. On success it refills the head
 * list on page 0 and appends the page's items, each stamped with a show style. The two adapters
 * share mNews and mNews_head with the response handler, which edits the lists and then notifies
 * them.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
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
import com.prirovik.framework.ui.activity.BaseActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.view.IViewPager;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.prirovik.framework.view.ViewSwitcherHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ViewMapping(id = R.layout.common_list2list_activity)
public class List2ListActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewMapping(id = R.id.left_returnBtn)
	private ImageView leftReturnBtn;
	@ViewMapping(id = R.id.center_titleTextView)
	private TextView titleTextView;
	@ViewMapping(id = R.id.right_Btn)
	private ImageView rightSearchBtn;
	
	@ViewMapping(id = R.id.pullListView)
	private RefreshListView newsListView;
	private Common4TypesItemAdapter mNewsListAdapter;
	private List<News> mNews = new ArrayList<News>();
	private List<News> mNews_head = new ArrayList<News>();
	private LinearLayout listHeadContent;
	/**
	 * Zero-based page sent as pageIndex; pull-to-refresh resets it to 0, load-more raises it
	 * before the request, and a failed request lowers it again.
	 */
	private Integer currentPage = 0;
	/**
	 * Id read from the KEY_ID extra; getParam sends it as menuId or topicid, and isOnlyText checks
	 * it against its id list.
	 */
	private String curMenuid = "0";
	/**
	 * Show-style number as a string, from the SHOW_STYLE extra written by getStartIntent;
	 * onSuccess parses it with Integer.valueOf, so it must hold an integer.
	 */
	private String showStyle="0";
							
	private IViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter; 
	private LinearLayout mHeadDotLayout;	
	private ViewSwitcherHelper mSwitcherHelper;
	
	private static final String KEY_ID = "key_id";
	private static final String KEY_TITLE = "key_title";
	private static final String SHOW_STYLE = "shop_style";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding comes first because initTopbar and initView use the annotated fields it fills.
		ViewMappingUtil.mapView(this, this);
		curMenuid = getIntent().getStringExtra(KEY_ID);
		showStyle = getIntent().getStringExtra(SHOW_STYLE);
		initTopbar();
		initView();
		initAction();
		// initViewData goes last because it sends the first request, whose callback uses the views
		// found in initView.
		initViewData();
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
		newsListView = (RefreshListView) findViewById(R.id.pullListView);
		// These two layouts are inherited fields, looked up here before showLoading runs.
		mNetErrorLayout =  findViewById(R.id.net_error_layout) ;
		mLoadingLayout =  findViewById(R.id.loading_layout) ;
		listHeadContent= (LinearLayout) findViewById(R.id.list_content);
		mViewPager= (IViewPager) findViewById(R.id.home_head_viewpager);
		mHeadDotLayout= (LinearLayout) findViewById(R.id.home_head_position);
		// The header stays hidden until a page-0 response brings at least one top news item.
		listHeadContent.setVisibility(View.GONE);
		showLoading();
	}

	private void showDetail(News news) {
		Intent intent;
		// Type 2 opens TuzuDetailActivity and every other type opens CommonInformationActivity,
		// both given the id as a string.
		if(news.getType() != 2){
			intent = CommonInformationActivity.getStartIntent(this, news.getId()+"", news.getTitle());
		}else{
			intent = TuzuDetailActivity.getStartIntent(this, news.getId() + "", news.getTitle());
		}
		startActivity(intent);
	}
	
	@SuppressWarnings("unchecked")
	private void getNewsList() {
		
		Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.PY_NEWS_HOT, getParam(),
				new TypeToken<Result<NewsDataContent>>() {
				}, new OnNetResponseListener() {

					@SuppressWarnings("unchecked")
					@Override
					public <T> void onSuccess(Parsing parsingType, T result) {
						hideLoading();
						Result<NewsDataContent> newsResult = (Result<NewsDataContent>) result;
						NewsDataContent data = newsResult.getData();
						
						// On page 0 both lists are cleared, so a refresh replaces the content;
						// later pages keep what is shown and only append.
						if (currentPage == 0) {
							mNews.clear();
							mNews_head.clear();
							if (data.getTopNewsList() != null) {
								mNews_head.addAll(data.getTopNewsList());
							}
							mNewsListAdapter.notifyDataSetChanged();
							mViewPagerAdapter.notifyDataSetChanged();
							// Dots are reset to the new head count with the first one selected,
							// e.g. three top items give three dots with index 0 current.
							mSwitcherHelper.setViewSwitcherTip(mNews_head.size(), 0);
							// With no top news the pager and dots hide and the header view is
							// taken off the list.
							if(data.getTopNewsList() == null || data.getTopNewsList().size() == 0 ){
								mViewPager.setVisibility(View.GONE);
								mHeadDotLayout.setVisibility(View.GONE);
								newsListView.removeHeaderView(listHeadContent);
							}else{
								mViewPager.setVisibility(View.VISIBLE);
								mHeadDotLayout.setVisibility(View.VISIBLE);
								listHeadContent.setVisibility(View.VISIBLE);
							}
						}
						// The top-image-down-title style is checked first, so it wins over a
						// text-only menu; both remove the header, but only the text-only case
						// overrides the item style with ONLYTEXT.
						if(isTopImageDownTitle()){
							mViewPager.setVisibility(View.GONE);
							mHeadDotLayout.setVisibility(View.GONE);
							newsListView.removeHeaderView(listHeadContent);
							initNewsShowStyle(data.getNewsList(), NewsShowStyle.int2Enum(Integer.valueOf(showStyle)));
						}else if(isOnlyText()){
							mViewPager.setVisibility(View.GONE);
							mHeadDotLayout.setVisibility(View.GONE);
							newsListView.removeHeaderView(listHeadContent);
							initNewsShowStyle(data.getNewsList(), NewsShowStyle.ONLYTEXT);
						}else{
							initNewsShowStyle(data.getNewsList(), NewsShowStyle.int2Enum(Integer.valueOf(showStyle)));
						}
						
						
						mNewsListAdapter.notifyDataSetChanged();
						newsListView.setNoMore(false);
						newsListView.refreshComplete();
						

					}

					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						hideLoading();
						// Load-more raised the page before sending, so stepping back here makes
						// the next load-more ask for the same page again; e.g. a failed page 2
						// leaves currentPage at 1.
						if(currentPage > 0){
							currentPage = currentPage - 1;
						}
						newsListView.refreshComplete();
						ToastManager.getInstance(getBaseContext()).makeToast(
								errorMsg);
					}

				});

		Downloader.getInstance(this).getNetData(request);
	}

	
	private void initNewsShowStyle(List<News> newsList,NewsShowStyle newsStyle){
		// A null or empty list leaves mNews untouched; otherwise each item gets the style and is
		// appended after whatever the list already holds.
		if(newsList==null || newsList.size() <=0)
			return;
		for(News news : newsList){
			news.setNewsShowStyle(newsStyle);
			mNews.add(news);
		}
	}
	
	private void initViewData() {
		// Both adapters are built on the shared lists before getNewsList, because the response
		// handler notifies them after editing those lists.
		mNewsListAdapter = new Common4TypesItemAdapter(this, mNews);
		newsListView.setAdapter(mNewsListAdapter);
		mViewPagerAdapter = new ViewPagerAdapter(this, mNews_head,new ViewPagerAdapter.OnClickListener(){

			@Override
			public void onImageClick(News news) {
				showDetail(news);
			}
			
		});
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {


				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
										int positionOffsetPixels) {

				
				
				
			}

			@Override
			public void onPageSelected(int position) {
				// map the pager position back onto the head news list
				position = position > mNews_head.size() - 1 ? position % mNews_head.size() : position;
				mSwitcherHelper.setCurrent(position);			
			}

		});
		// The dot helper must exist before the first response, which calls setViewSwitcherTip on
		// it, and before a page change, which calls setCurrent.
		mSwitcherHelper = new ViewSwitcherHelper(this, mHeadDotLayout);
		getNewsList();
		
	}

	private void initAction() {
		newsListView.setRefreshPull(RefreshListHelp.getRefreshHeader(getBaseContext()), new RefreshListView.OnPullRefreshListener() {
			@Override
			public void onPullRefresh() {
				// Without a network the spinner is stopped and no request is sent, so currentPage
				// is left unchanged.
				if (!NetWorkUtil.isNetWorkOK(getBaseContext())) {
					ToastManager.getInstance(getBaseContext()).makeToast(
							getResources().getString(
									R.string.in_network_disable_state), false,
							false);
					newsListView.refreshComplete();
					return;
				}
				currentPage = 0;
				getNewsList();
			}
		});
		newsListView.setRefreshMore(RefreshListHelp.getRefreshMore(this), new RefreshListView.OnMoreListener() {
			@Override
			public void onMore() {
				if (!NetWorkUtil.isNetWorkOK(getBaseContext())) {
					ToastManager.getInstance(getBaseContext()).makeToast(
							getResources().getString(
									R.string.in_network_disable_state), false,
							false);
					newsListView.refreshComplete();
					return;
				}
				// The page is raised before the request so getParam sends the next index.
				currentPage += 1;
				getNewsList();
			}
		});
	}

	public static Intent getStartIntent(Context context, String newsId,
			String newsTitle,NewsShowStyle showType) {
		// A null context or empty id throws IllegalArgumentException; the style is stored as its
		// numeric value in string form, which onCreate reads back into showStyle.
		if (context == null || TextUtils.isEmpty(newsId)) {
			throw new IllegalArgumentException();
		}
		Intent intent = new Intent(context, List2ListActivity.class);
		intent.putExtra(KEY_ID, newsId);
		intent.putExtra(KEY_TITLE, newsTitle);
		intent.putExtra(SHOW_STYLE, String.valueOf(showType.value()));
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_returnBtn:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private Boolean isSpecial(){
		// Matches showStyle against the style's value as a string, ignoring case; a null or empty
		// showStyle gives false.
		return !TextUtils.isEmpty(showStyle)&&showStyle.equalsIgnoreCase(String.valueOf(NewsShowStyle.SPECIAL.value()))?true:false;
	}
	private Boolean isPhoneList(){
		return !TextUtils.isEmpty(showStyle)&&showStyle.equalsIgnoreCase(String.valueOf(NewsShowStyle.PHONELIST.value()))?true:false;
	}
	private Boolean isTopImageDownTitle(){
		return !TextUtils.isEmpty(showStyle)&&showStyle.equalsIgnoreCase(String.valueOf(NewsShowStyle.TOP_IMAGE_DOWN_TITLE.value()))?true:false;
	}
	// menus whose news are shown as text only
	private Boolean isOnlyText(){
		// The list is rebuilt on each call; curMenuid counts as text-only when it equals one of
		// these six ids.
		List<String> txtMenuids = new ArrayList<String>();
		txtMenuids.add("101");
		txtMenuids.add("102");
		txtMenuids.add("103");
		txtMenuids.add("104");
		txtMenuids.add("105");
		txtMenuids.add("106");
		return !TextUtils.isEmpty(curMenuid)&&txtMenuids.contains(curMenuid)?true:false;
	}
	public Map<String, String> getParam() {
		Map<String, String> params = new HashMap<String, String>();
		// A special style asks for getSpecialGroup with the id as topicid; the other two branches
		// ask for getNewsList with the id as menuId. E.g. currentPage 2 gives pageIndex "2".
		if (isSpecial()) {
			params.put("opID", "getSpecialGroup");
			params.put("appKey", "YOUR_APP_KEY");
			params.put("pageIndex", String.valueOf(currentPage));
			params.put("topicid", curMenuid);
		} else if(isPhoneList()){
			params.put("opID","getNewsList");
			params.put("appKey", "YOUR_APP_KEY");
			params.put("menuId", curMenuid);
			params.put("pageIndex", String.valueOf(currentPage));
		}else {
			params.put("opID", "getNewsList");
			params.put("appKey", "YOUR_APP_KEY");
			params.put("pageIndex", String.valueOf(currentPage));
			params.put("menuId", curMenuid);
		}
		// The device id is read from shared preferences and added in every case.
		params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(this,
				GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
		return params;
	}
}

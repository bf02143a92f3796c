/*
 * Builds the home screen: a refreshable news list whose header holds a carousel of top stories
 * that moves on its own. On activity creation it adds the header and footer, binds adapters to the
 * lists mNews and mNews_head, and requests the main page; a successful reply refills both lists
 * and notifies the adapters. A scheduled background task steps the carousel back and forth through
 * a main-thread handler; it starts on resume and stops on pause, on stop, or while the user
 * touches the pager. Taps on rows or carousel images open a detail screen chosen from the item's
 * flags and type.
 */
package com.prirovik.framework.newuc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.HomeAdapter;
import com.prirovik.framework.adapter.ViewImagePagerAdapter;
import com.prirovik.framework.adapter.ViewPagerScroller;
import com.prirovik.framework.bean.HomeDataFormat;
import com.prirovik.framework.bean.HomeNews;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsShowStyle;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.ui.activity.RedirectWebViewActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.view.IViewPager;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.prirovik.framework.view.ViewSwitcherHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Carousel state (currentItemInteger, toLeft) is shared between the pager listeners on the UI
 * thread and ViewPagerTask on the executor thread.
 */
public class HomeFragment extends CommonContentFragment{

	private RefreshListView infoListView;
	
	private HomeAdapter mNewsListAdapter;
    /**
     * Rows behind HomeAdapter; addFreshData clears and refills this same instance so the adapter
     * never needs a new list.
     */
    private List<HomeDataFormat> mNews=new ArrayList<HomeDataFormat>();
    /**
     * Items for the header pager; the same list instance is handed to ViewImagePagerAdapter.
     */
    private List<News> mNews_head=new ArrayList<News>();
    private IViewPager mViewPager;
    private ViewImagePagerAdapter mViewPagerAdapter;
    private LinearLayout mHeadDotLayout;
    private RelativeLayout homeHeadTopnews;
    private ViewSwitcherHelper mSwitcherHelper;
    /**
     * Index of the shown carousel page, kept within 0 to size-1 by onPageSelected and
     * ViewPagerTask.
     */
    private Integer currentItemInteger=0;
    private ScheduledExecutorService scheduledExecutorService;
    public boolean tag = true;
    private View footView;
    /**
     * Set when the user touches a non-empty pager; cleared by onPageSelected, which then restarts
     * auto-scroll, or by isTouchIntercept at an end page.
     */
    public boolean shouldIntercept = false;
    private Boolean toLeft=true;//ViewPager图片轮播标记向左还是向右。
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment;
     * ViewPagerTask sends it an empty message so setCurrentItem runs there instead of on the
     * executor thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mViewPager.setCurrentItem(currentItemInteger, true);
        }
    };
    
    
   @Override
	public String setTitle() {
		return "首  页";
	}
   
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated without a parent because addBottomGetMore later adds it to the list as a
    	// header; onActivityCreated finds the pager and dot row inside it.
    	homeHeadTopnews = (RelativeLayout)inflater.inflate(R.layout.news_listview_header, null);
        return inflater.inflate(R.layout.mainpage, container, false);
    }
    @Override 
    public void onStart() { 
        super.onStart(); 
      
    } 
    
    @Override 
    public void onPause() { 
        Log.d("myLog","onStop"); 
        super.onPause();
        // Stops the background thread from posting page changes while the fragment is not in
        // front.
        topScrollServiceShutdown();
    } 
    @Override 
    public void onResume() { 
        Log.d("myLog","onStop"); 
        super.onResume();
        // Safe to call repeatedly, since topScrollService shuts down any earlier executor first.
        topScrollService();
    } 
    @Override 
    public void onStop() { 
        Log.d("myLog","onStop"); 
        super.onStop();
        topScrollServiceShutdown();
    }
    
 //开启头条轮播服务程序   
 protected void topScrollService() {
     Log.d("myLog","开启轮换");
     // A new executor is made on every start, so the previous one is shut down first, or two
     // tasks would advance the pager at once.
     topScrollServiceShutdown();
     scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
     // First step after 5 seconds, then 5 seconds after each step ends (fixed delay, so slow steps
     // push later ones back).
     scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
 }
 //关闭头条轮播服务程序
 protected void topScrollServiceShutdown(){
	 Log.d("myLog","关闭轮换");
     if(scheduledExecutorService!=null){
    	 // Under the default policy of this executor, shutdown cancels the pending periodic run;
    	 // calling it on an executor already shut down has no effect.
    	 scheduledExecutorService.shutdown();
     }
 }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is looked up through the activity, not through this fragment's view.
        infoListView = (RefreshListView)getActivity().findViewById(R.id.mainpagelist);
        mLoadingLayout = getView().findViewById(R.id.loading_layout);
        mViewPager=(IViewPager)homeHeadTopnews.findViewById(R.id.home_head_viewpager);
        initViewPagerScroll();
        mHeadDotLayout=(LinearLayout)homeHeadTopnews.findViewById(R.id.home_head_position);
        dotLayoutWidth = mHeadDotLayout.getWidth();//获取圆点布局宽度  
        DisplayMetrics dm = new DisplayMetrics();  
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // For example, a 1080-pixel-wide screen and a 120-pixel dot row give (360 - 120) / 2 =
        // 120.
        offset = (screenW / 3 - dotLayoutWidth) / 2;//计算偏移量  
        showLoading();
        // Header and footer are added before initViewData sets the list adapter, and getNewsList
        // comes last because its callbacks use the adapters, footView and mSwitcherHelper made
        // here.
        addBottomGetMore();
        initViewData();
        initListViewAction();
        getNewsList();
    }
    
    private void initViewData(){
    	mNewsListAdapter = new HomeAdapter(getActivity(), mNews);
    	infoListView.setAdapter(mNewsListAdapter);
    	mViewPagerAdapter = new ViewImagePagerAdapter(getActivity(), mNews_head, new ViewImagePagerAdapter.OnClickListener() {

			@Override
			public void onImageClick(News news) {
				showDetail(news);
			}
		});
    	mViewPager.setAdapter(mViewPagerAdapter);
    	mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on an empty pager leave auto-scroll running.
				if(mNews_head.size()>0){
					shouldIntercept = true;
					topScrollServiceShutdown();
				}
				// Returning false leaves the touch to the pager, so swiping still works.
				return false;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
            	// Wraps an index past the end, e.g. with 3 items position 4 becomes 1.
            	if (position>mNews_head.size()-1) {
					position%=mNews_head.size();
				}
            	currentItemInteger=position;
            	// Reaching either end reverses the automatic direction, matching the
            	// back-and-forth stepping in ViewPagerTask.
            	if (currentItemInteger==0) {
            		toLeft=true;
				}
            	if (currentItemInteger==mNews_head.size()-1) {
            		toLeft=false;
				}
				mSwitcherHelper.setCurrent(position);
				// Only a page change that followed a user touch restarts auto-scroll; automatic
				// steps leave the flag false.
				if (shouldIntercept) {
					shouldIntercept = false;
					topScrollService();
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		mSwitcherHelper=new ViewSwitcherHelper(getActivity(), mHeadDotLayout);
    }
	/**
	 * Advertising wins first, checked null-safely; then special topics, where a topic id equal to
	 * SPECIAL_REDIRECT opens the single special screen and any other the special list; then type 2
	 * opens TuzuDetailActivity and every other type CommonInformationActivity, all started for a
	 * result with request code 0.
	 */
	private void showDetail(News news) {
		Intent intent;
		if (news.getAdvertising()!=null&&news.getAdvertising()) {
			intent=RedirectWebViewActivity.getStartIntent(getActivity(),news.getTitle(), news.getAdvertisingUrl(), "0");//广告
		}else if (news.getSpecial()&&news.getTopicId()==GlobalConfig.SPECIAL_REDIRECT) {
			intent = CommonSpecialSingleActivity.getStartIntent(this.getActivity(), news.getTopicId()+"", news.getTitle(), NewsShowStyle.SPECIAL);
		}else if (news.getSpecial()) {
			intent=List2SpecialList2Activity.getStartIntent(getActivity(), news.getTopicId()+"", news.getTitle());
		}else if (news.getType()!=2) {
			intent=CommonInformationActivity.getStartIntent(this.getActivity(), news.getId()+"", news.getTitle());
		}else {
			intent=TuzuDetailActivity.getStartIntent(getActivity(),news.getId()+"", news.getTitle());
		}
		getActivity().startActivityForResult(intent, 0);
	}
    private void initListViewAction(){
    	infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Header rows shift positions, e.g. with one header, list position 3 maps to mNews
				// index 2.
				int pos = position - infoListView.getHeaderViewsCount();
				// 头部和底部视图没有对应的数据项
				if (pos < 0 || pos >= mNews.size()) {
					return;
				}
				HomeDataFormat newFormat = mNews.get(pos);
				if(newFormat!=null&&newFormat.getNews()!=null){
					News curNews = newFormat.getNews();
					// Unlike the carousel, rows are routed by item id and show style: a SPECIAL
					// row whose id equals SPECIAL_REDIRECT opens the single special screen for a
					// result, and other SPECIAL rows open the special list.
					if(GlobalConfig.SPECIAL_REDIRECT==curNews.getId()&&curNews.getNewsShowStyle().equals(NewsShowStyle.SPECIAL)){
						Intent intent = CommonSpecialSingleActivity.getStartIntent(HomeFragment.this.getActivity(), curNews.getId()+"", curNews.getTitle(), NewsShowStyle.SPECIAL);
						HomeFragment.this.getActivity().startActivityForResult(intent, 0);
					} else if (curNews.getNewsShowStyle().equals(NewsShowStyle.SPECIAL)) {
						Intent intent = List2SpecialList2Activity.getStartIntent(HomeFragment.this.getActivity(), curNews.getId()+"", curNews.getTitle());
						HomeFragment.this.getActivity().startActivity(intent);
					} else {
						// Types 1 and 3 open the information page, 2 the Tuzu detail, 4 the video
						// player; any other type does nothing.
						switch (curNews.getType()) {
						case 1 :
						case 3 :
							Intent intent = CommonInformationActivity.getStartIntent(HomeFragment.this.getActivity(), curNews.getId()+"", curNews.getTitle());
							HomeFragment.this.getActivity().startActivity(intent);
							break;
						case 2:
							Intent intent2 = TuzuDetailActivity.getStartIntent(HomeFragment.this.getActivity(), curNews.getId()+"", curNews.getTitle());
							HomeFragment.this.getActivity().startActivity(intent2);
							break;
						case 4:
							Intent videoIntent=VideoPlayActivity.getStartIntent(HomeFragment.this.getActivity(),curNews.getId().toString());
							HomeFragment.this.getActivity().startActivity(videoIntent);
							break;
						default:
							break;
						}
					}
				}
				
			}
		});
    	// Without a network, a toast shows and the refresh indicator ends at once; otherwise the
    	// whole main page is fetched again, with no page index, and addFreshData replaces the
    	// lists.
    	infoListView.setRefreshMore(RefreshListHelp.getRefreshMore(getActivity()), new RefreshListView.OnMoreListener() {
			@Override
			public void onMore() {
				if(!NetWorkUtil.isNetWorkOK(getActivity())){
					ToastManager.getInstance(getActivity()).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					infoListView.refreshComplete();
				}else{
					getNewsList();
				}
			}
		});
    }
    /**
     * Adds the carousel header and a footer whose tap asks the host activity to open its left
     * menu.
     */
    private void addBottomGetMore(){
    	footView = LayoutInflater.from(getActivity()).inflate(R.layout.main_list_more,null);
        infoListView.addHeaderView(homeHeadTopnews, null, true);
        infoListView.addFooterView(footView, null, true);
        LinearLayout getMoreLayout=(LinearLayout)footView.findViewById(R.id.mainpagegetmore);
        getMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host must be a HomeActivity usable as ContentTitleMenuClick, or this cast
				// throws ClassCastException.
				CommonContentFragment.ContentTitleMenuClick menuClick = (HomeActivity)getActivity();
				menuClick.leftMenuClick();
			}
		});
    }
    private void getNewsList(){
    	Map<String, String> params = new HashMap<String, String>();
       	params.put("opID", "getMainPage");
       	params.put("appKey", "d0265");
       	// The device id is read from shared preferences under the GlobalConfig keys.
       	params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(getActivity(), GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
       	
       	// The TypeToken makes the reply parse as Result<HomeNews>, which onSuccess casts back.
       	Request<Result> request = Downloader.getInstance(getActivity()).getRequest(Parsing.MAINPAGE, params, new TypeToken<Result<HomeNews>>() {}, new OnNetResponseListener() {
				@Override
				public <T> void onSuccess(Parsing parsingType, T data) {
					// A null payload only shows a toast; loading view, list visibility and refresh
					// state stay as they were.
					if (null == data) {
						ToastManager.getInstance(getActivity()).makeToast("服务器数据未更新");
						return;
					}
					hideLoading();
					HomeNews content = ((Result <HomeNews>) data).getData();
					// Lists are refilled before the adapters are notified, and the dot row is then
					// sized to the new carousel count with dot 0 selected.
					addFreshData(content);
					mViewPagerAdapter.notifyDataSetChanged();
					mNewsListAdapter.notifyDataSetChanged();
					mSwitcherHelper.setViewSwitcherTip(mNews_head.size(), 0);
					infoListView.setNoMore(false);
					infoListView.refreshComplete();
					footView.setVisibility(View.VISIBLE);
					infoListView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailed(Parsing parsingType, String errorMsg) {
					ToastManager.getInstance(getActivity()).makeToast(errorMsg);
					// Failure hides the whole list, carousel header included.
					infoListView.setVisibility(View.GONE);
					hideLoading();
				}
			});
		// getRequest only builds the request; getNetData sends it.
		Downloader.getInstance(getActivity()).getNetData(request);
    }
    
    /**
     * Flattens HomeNews into one row list in a fixed section order, tagging rows with positionType
     * 2 hot focus, 5 hot and common head items, 4 video focus, 7 video head, 6 common focus, 8
     * bottom focus, 9 bottom head; null sections are skipped and null content leaves both lists
     * unchanged.
     */
    private void addFreshData(HomeNews content){
    	if(content!=null){
    		mNews.clear();
    		mNews_head.clear();
    		HomeDataFormat hdf;//辅助对象
    		if (content.getTopFocusNews()!=null) {
    			mNews_head.addAll(content.getTopFocusNews());
    			// The header is made visible only when top stories arrive and is never hidden
    			// here.
    			homeHeadTopnews.setVisibility(View.VISIBLE);
			}
    		if (content.getHotFocusNews()!=null) {
    			hdf=new HomeDataFormat();
				hdf.setNews(content.getHotFocusNews());
				hdf.setPositionType(2);
				mNews.add(hdf);
			}
    		if (content.getHotHeadNews()!=null) {
    			for (News news : content.getHotHeadNews()) {
    				hdf=new HomeDataFormat();
    				hdf.setNews(news);
    				hdf.setPositionType(5);
    				mNews.add(hdf);
				}
			}
    		if (content.getVideoFocusNews()!=null) {
    			hdf=new HomeDataFormat();
				hdf.setNews(content.getVideoFocusNews());
				hdf.setPositionType(4);
				mNews.add(hdf);
			}
    		if (content.getVideoHeadNews()!=null) {
    			for (News news : content.getVideoHeadNews()) {
    				hdf=new HomeDataFormat();
    				hdf.setNews(news);
    				hdf.setPositionType(7);
    				mNews.add(hdf);
				}
			}
    		if (content.getCommonFocusNews()!=null) {
    			hdf=new HomeDataFormat();
    			hdf.setNews(content.getCommonFocusNews());
    			hdf.setPositionType(6);
    			mNews.add(hdf);
			}
    		if (content.getCommonHeadNews()!=null) {
    			for (News news : content.getCommonHeadNews()) {
    				hdf=new HomeDataFormat();
    				hdf.setNews(news);
    				hdf.setPositionType(5);
    				mNews.add(hdf);
				}
			}
    		if (content.getBottomFocusNews()!=null) {
    			hdf=new HomeDataFormat();
				hdf.setNews(content.getBottomFocusNews());
				hdf.setPositionType(8);
				mNews.add(hdf);
			}
    		if (content.getBottomHeadNews()!=null) {
    			for (News news : content.getBottomHeadNews()) {
    				hdf=new HomeDataFormat();
    				hdf.setNews(news);
    				hdf.setPositionType(9);
    				mNews.add(hdf);
				}
			}
    	}
    }

    @Override
    public void onShow() {
    	Log.d("myLog","onShow");
    }
    
    @Override
    public void onHide() {
    	Log.d("myLog","onHide");
    }
    
    @Override
    public boolean isTouchIntercept(MotionEvent event, int moveDistance) {
    	//判断是否需要拦截触摸事件
    	if ((currentItemInteger==0&&moveDistance>0)||(currentItemInteger==mNews_head.size()-1&&moveDistance<0)) {
    		shouldIntercept=false;
		}
        return shouldIntercept;
    }
    
   
    
    private int offset=0; // 偏移量  
    private int dotLayoutWidth;// 圆点布局宽度
	/**
	 * Runs on the executor thread and steps back and forth, e.g. with 3 items 0, 1, 2 (toLeft
	 * turns false), 1, 0 (toLeft turns true); with fewer than 2 items nothing moves.
	 */
	private class ViewPagerTask implements Runnable{
        @Override
        public void run() {
        	Log.d("myLog",""+String.valueOf(currentItemInteger));
        	Integer totalSize=mNews_head.size();
        	if (totalSize>1) {
        		if (toLeft) {
        			currentItemInteger=(currentItemInteger+1)%mNews_head.size();
        			if (currentItemInteger==mNews_head.size()-1) {//当显示到最大的时候，设置当前标示为false
        				toLeft=false;
					}
				}else {
					currentItemInteger=(currentItemInteger-1)%mNews_head.size();
					if (currentItemInteger==0) {//当显示到最小的时候，重新设置当前标示为true
						toLeft=true;
					}
				}
        		// The page change is posted to the handler because views may only be changed on
        		// the UI thread.
        		handler.obtainMessage().sendToTarget();
			}
        }
    }
	/**
     * 改变viewpager切换速度
     */
    private void initViewPagerScroll() {
        // Replaces ViewPager's private mScroller by reflection with a ViewPagerScroller built with
        // 2000; if the field is missing or cannot be set, the exception is swallowed and the
        // default scroller stays.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext(),2000);
            scrollerField.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }
}

/*
 * Shows a paged news list under a swipeable header of top stories with dot indicators, and loads
 * each page from the network. onActivityCreated runs initView, initAction and initViewData in that
 * order; initViewData attaches adapters to the shared lists mNews and mNews_head and starts the
 * first fetch. Pull-to-refresh resets currentPage to 0 and load-more increments it. getNewsList's
 * reply clears the lists on page 0, and a failed load-more steps the page back. Header rotation
 * runs ViewPagerTask on a background executor, which posts to handler so the pager moves on the
 * main thread.
 */
package com.prirovik.framework.newuc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.Common4TypesItemAdapter;
import com.prirovik.framework.adapter.ViewPagerScroller;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.view.IViewPager;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.prirovik.framework.view.ViewSwitcherHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class CommonTabPageFragment extends CommonNetWorkFragment{
	
	private RefreshListView newsListView;
	private View headerView;
	private LinearLayout mHeadDotLayout;

	/**
	 * Backs the list adapter and is changed in place, so notifyDataSetChanged on that adapter
	 * picks up each change.
	 */
	private List<News> mNews = new ArrayList<News>();
	/**
	 * Backs the header pager and the bouncing rotation, and is also changed in place.
	 */
	private List<News> mNews_head = new ArrayList<News>();
	private Common4TypesItemAdapter mNewsListAdapter;
	private ViewPagerAdapter mViewPagerAdapter;
    private IViewPager mViewPager;
    private ViewSwitcherHelper mSwitcherHelper;
	/**
	 * Zero-based page index of the last requested page: 0 means the list is replaced, higher
	 * values append.
	 */
	private int currentPage;
    
    @Override
	public int getCurrentPage() {
		return currentPage;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent because it is attached later as a list header, not to the
		// container.
		headerView = inflater.inflate(R.layout.news_listview_header, null);
		return inflater.inflate(R.layout.news_page, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because the other two steps use the views it finds.
		initView();
		initAction();
		initViewData();
	}
	
	private void initViewData() {
		// The header is added before the adapter is set, which older ListView versions require.
		newsListView.addHeaderView(headerView);

		mNewsListAdapter = new Common4TypesItemAdapter(getActivity(), mNews);
		newsListView.setAdapter(mNewsListAdapter);
		
		mViewPagerAdapter = new ViewPagerAdapter(getActivity(), mNews_head, new ViewPagerAdapter.OnClickListener() {
			@Override
			public void onImageClick(News news) {
				showDetail(news);
			}
		});
		mViewPager.setAdapter(mViewPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reduces a position past the end modulo the size: with 3 items, position 4
				// becomes 1.
				if(position > mNews_head.size() - 1){
					position = position % mNews_head.size();
				}
				// Keeps the rotation in step with a manual swipe, so the timer goes on from the
				// page shown; reaching the first page turns it forward and reaching the last turns
				// it back.
				currentItemInteger = position;
				if(currentItemInteger == 0){
					toLeft = true;
				}
				if(currentItemInteger == mNews_head.size() - 1){
					toLeft = false;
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

		mSwitcherHelper = new ViewSwitcherHelper(getActivity(), mHeadDotLayout);

		getNewsList();

	}

	/**
	 * Swaps ViewPager's private mScroller for a ViewPagerScroller built with 2000 through
	 * reflection; if the field can't be found or set, the exceptions are ignored and the default
	 * scroller stays.
	 */
	protected void initViewPagerScroll() {

		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext(), 2000);
			scrollerField.set(mViewPager, scroller);
		}catch (NoSuchFieldException e) {
		}catch (IllegalArgumentException  e){
		}catch (IllegalAccessException e){
		}
	}

    /**
     * Created on the thread that builds the fragment, so setCurrentItem runs there and not on the
     * executor thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mViewPager.setCurrentItem(currentItemInteger, true);
        }
    };
    /**
     * Header index to show next; toLeft true means the rotation is moving forward.
     */
    private Integer currentItemInteger = 0;
	private Boolean toLeft = true;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Bounces through the header pages: with 3 items starting at 0 it shows 1, 2 (turns back), 1,
     * 0 (turns forward). Nothing happens with fewer than 2 items.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
			Log.d("myLog", "" + String.valueOf(currentItemInteger));
			Integer totalSize = mNews_head.size();
            if(totalSize > 1){
				if(toLeft){
					currentItemInteger = (currentItemInteger + 1) % mNews_head.size();
					if(currentItemInteger == mNews_head.size() - 1){
						toLeft = false;
					}
				}else{
					currentItemInteger = (currentItemInteger - 1) % mNews_head.size();
					if(currentItemInteger == 0){
						toLeft = true;
					}
				}
                handler.obtainMessage().sendToTarget();
            }
        }
    }

	/**
	 * The first run comes after 5 seconds, and each later run 5 seconds after the previous one
	 * ends. Each call makes a new executor and stores it in the field.
	 */
	protected void topScrollService() {
		Log.d("myLog", "开启轮换");
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每五秒钟切换一次图片显示
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	/**
	 * shutdown lets a run in progress finish and schedules no more. The null check covers a call
	 * made before any start.
	 */
	protected void topScrollServiceShutdown() {
		Log.d("myLog", "关闭轮换");
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
	
	/**
	 * A positive topic id opens the topic list; otherwise type 4 opens the video player, type 2
	 * opens TuzuDetailActivity, and any other type opens the general article page.
	 */
	private void showDetail(News news) {
	    Intent intent = null;
	    
	    if(news.getTopicId() != null && news.getTopicId() > 0){
	    	intent = List2SpecialList2Activity.getStartIntent(getActivity(), news.getTopicId() + "", "专题");
	    }else{
	    	if(news.getType() == 4){
		        intent = VideoPlayActivity.getStartIntent(getActivity(), news.getId().toString());
	    	}else if(news.getType() == 2){
	    		intent = TuzuDetailActivity.getStartIntent(getActivity(), news.getId() + "", news.getTitle());
	        }else{
	            intent = CommonInformationActivity.getStartIntent(getActivity(), news.getId() + "", news.getTitle());
	        }
	    }
	    
	    getActivity().startActivity(intent); 
	}
	
	/**
	 * Both listeners check the network first and end the refresh indicator when offline, so
	 * currentPage changes only when a request is really sent.
	 */
	private void initAction() {
		newsListView.setRefreshPull(RefreshListHelp.getRefreshHeader(getActivity()), new RefreshListView.OnPullRefreshListener() {
				@Override
				public void onPullRefresh() {
					if(!NetWorkUtil.isNetWorkOK(getActivity())){
						ToastManager.getInstance(getActivity()).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
						newsListView.refreshComplete();
						return;
					}
					currentPage = 0;
					getNewsList();					
				}
		});
		
		newsListView.setRefreshMore(RefreshListHelp.getRefreshMore(getActivity()), new RefreshListView.OnMoreListener() {
			@Override
				public void onMore() {
					if(!NetWorkUtil.isNetWorkOK(getActivity())){
						ToastManager.getInstance(getActivity()).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
						newsListView.refreshComplete();
						return;
					}
					currentPage ++;
					getNewsList();		
				}
			});
	    
	    
	}
	
	private void initView() {
		newsListView = (RefreshListView)getView().findViewById(R.id.pullListView);
	    
	    mNetErrorLayout = getView().findViewById(R.id.net_error_layout);	
	    mLoadingLayout = getView().findViewById(R.id.loading_layout);	
	    
	    mViewPager = (IViewPager)headerView.findViewById(R.id.home_head_viewpager);
		mHeadDotLayout = (LinearLayout)headerView.findViewById(R.id.home_head_position);
	    // The loading layout stays visible until the first reply, success or failure, calls
	    // hideLoading.
	    showLoading();
	}
	
	private void getNewsList() {
        Request<Result> request = Downloader.getInstance(getActivity()).getRequest(Parsing.PY_NEWS_HOT, getNewsListParamsByMenuID(),
                new TypeToken<Result<NewsDataContent>>() {}, new OnNetResponseListener() {

                    @Override
                    public <T> void onSuccess(Parsing parsingType, T result) {
						hideLoading();

						final NewsDataContent content = (NewsDataContent) ((Result)result).getData();
	
	                    // Page 0 replaces the list, but the header stories are replaced only when
	                    // the reply carries a top list.
	                    if (currentPage == 0) {
	                    	mNews.clear();
	                        if (content.getTopNewsList() != null) {
	                        	mNews_head.clear();
	                        	mNews_head.addAll(content.getTopNewsList());
	                        	// Put back on the list in case an earlier reply with no top stories took it off.
	                        	newsListView.removeHeaderView(headerView);
	                        	newsListView.addHeaderView(headerView);
	    	                    mViewPagerAdapter.notifyDataSetChanged();
	                        	mSwitcherHelper.setViewSwitcherTip(mNews_head.size(), 0);
	                        }
	                        mNewsListAdapter.notifyDataSetChanged();
	                    }

						// Hides the header whenever no top stories are held, from this reply or an
						// earlier one.
						if(mNews_head == null || mNews_head.size() == 0){
							newsListView.removeHeaderView(headerView);
						}
						
						List<News> resultNews = content.getNewsList();
						// A null list adds nothing, but the refresh indicator is still stopped.
						if (resultNews != null) {
	                    	mNews.addAll(resultNews);
	                    	mNewsListAdapter.notifyDataSetChanged();
	                    	// Turns load-more back on after new items arrive.
	                    	newsListView.setNoMore(false);
	                    }
						newsListView.refreshComplete();

                    }

                    @Override
                    public void onFailed(Parsing parsingType, String errorMsg) {
                    	hideLoading();
                    	// Rolls back a failed load-more so a retry asks for the same page: a
                    	// failure at page 3 leaves currentPage at 2.
                    	if(currentPage > 0){
                    		currentPage --;
	                    }else if(mNews_head == null || mNews_head.size() == 0){
	                    	newsListView.removeHeaderView(headerView);
	                    }
                    	newsListView.refreshComplete();
                    	ToastManager.getInstance(getActivity()).makeToast(errorMsg);				
					}

		});
		Downloader.getInstance(getActivity()).getNetData(request);
	}
	
}

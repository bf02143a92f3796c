/*
 * Shows a paged list of news items fetched from the server in a pull-to-refresh list, using the
 * title bar and loading view of CommonContentFragment. onActivityCreated looks up the views, wires
 * the pull and load-more listeners, sends the first request and then binds the adapter to mNews.
 * currentPage is shared by the listeners and the response callback: the listeners reset or advance
 * it before a request, onSuccess reads it to choose between replacing and appending, and onFailed
 * rolls it back.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.ActivityItemAdapter;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFragment extends CommonContentFragment {
	/**
	 * Backing list handed to the adapter; replies change it in place and then notify the adapter,
	 * so the list instance itself is never swapped.
	 */
	private List<News> mNews = new ArrayList<News>();
	private ActivityItemAdapter mNewsListAdapter;
	private RefreshListView newsListView;
	/**
	 * Zero-based page sent as pageIndex; 0 means the reply replaces the list instead of extending
	 * it.
	 */
	private int currentPage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_no_tab_list_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because it assigns the list and loading views that initAction,
		// showLoading and initViewData use.
		initView();
		initAction();
		getNewsList();
		initViewData();
		currentPage = 0;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public boolean isTouchIntercept(MotionEvent ev, int moveDistance) {
		// Never claims touch events, whatever the move distance.
		return false;
	}

	@Override
	public String setTitle() {
		return "活  动";
	}
	
	private void	initView(){
		newsListView = (RefreshListView) getView().findViewById(R.id.pullListView);
		mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
		mLoadingLayout = getView().findViewById(R.id.loading_layout);
		// Called only after mLoadingLayout is assigned above, since showLoading does nothing while
		// it is null.
		showLoading();
	}
	
	private void initAction(){
		newsListView.setRefreshPull(RefreshListHelp.getRefreshHeader(getActivity()),new RefreshListView.OnPullRefreshListener() {
			
			@Override
			public void onPullRefresh() {
				if (NetWorkUtil.isNetWorkOK(getActivity())) {
					// Resetting to page 0 makes onSuccess clear the list rather than append to it.
					currentPage = 0;
					getNewsList();
				} else {
					ToastManager.getInstance(getActivity()).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					// Without a network no request is sent, so the refresh indicator is stopped
					// here rather than in a callback.
					newsListView.refreshComplete();
				}
			}
		});
		newsListView.setRefreshMore(RefreshListHelp.getRefreshMore(getActivity()),new RefreshListView.OnMoreListener() {
			
			@Override
			public void onMore() {
				if (NetWorkUtil.isNetWorkOK(getActivity())) {
					// The page is moved forward before the request, so pageIndex carries the new
					// value. A failed load moves it back in onFailed.
					currentPage++;
					getNewsList();
				} else {
					ToastManager.getInstance(getActivity()).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					newsListView.refreshComplete();
				}
			}
		});
	}
	
	private void initViewData(){
		mNewsListAdapter = new ActivityItemAdapter(getActivity(), mNews);
		newsListView.setAdapter(mNewsListAdapter);
	}
	
	private void getNewsList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuId", "19");
		params.put("pageIndex", getCurrentPage() + "");
		params.put("opID", "getNewsList");
		params.put("appKey", "YOUR_APP_KEY");
		params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(getActivity(), GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
		Request<Result> request = Downloader.getInstance(getActivity()).getRequest(Parsing.PY_NEWS_HOT, params,
				new TypeToken<Result<NewsDataContent>>() {
				}, new OnNetResponseListener() {
					@Override
					public <T> void onSuccess(Parsing parsingType, T result) {
						// Page 0 replaces the contents: after a pull refresh the old items go,
						// while a load-more reply for page 2 is added after the items of pages 0
						// and 1.
						if (currentPage == 0) {
							mNews.clear();
						}
						hideLoading();
						NewsDataContent content = ((Result<NewsDataContent>) result).getData();
						if (content.getNewsList() != null) {
							// Regular items are appended first and top news after them, both into
							// the same list.
							mNews.addAll(content.getNewsList());
						}
						if (content.getTopNewsList() != null) {
							mNews.addAll(content.getTopNewsList());
						}
						mNewsListAdapter.notifyDataSetChanged();
						// Load-more is re-enabled after every successful reply, even one that
						// brings no items.
						newsListView.setNoMore(false);
						newsListView.refreshComplete();

					}

					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						hideLoading();
						// Undoes the advance made in onMore: a failed request for page 3 leaves
						// currentPage at 2, so the next load-more asks for page 3 again. Page 0
						// stays at 0.
						if (currentPage > 0) {
							currentPage--;
						}
						newsListView.refreshComplete();
						ToastManager.getInstance(getActivity()).makeToast(errorMsg);
					}

				});
		Downloader.getInstance(getActivity()).getNetData(request);
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
}

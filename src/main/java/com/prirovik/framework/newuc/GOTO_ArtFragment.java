/*
 * Shows a paged, pull-to-refresh list of news for menu "239", fetched through Downloader and drawn
 * by XListViewAdapter into the mapped XListView. onActivityCreated wires the adapter and
 * listeners, then sends the first request. onRefresh sets currentPage to 0 and onLoadMore raises
 * it, each before calling getNewsList. The callback for that request replaces the list on page 0
 * and appends to it otherwise. currentPage is shared state, also exposed through getCurrentPage,
 * and tapping a row opens a detail screen chosen by the item's type.
 */
package com.prirovik.framework.newuc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

public class GOTO_ArtFragment extends CommonNetWorkFragment implements XListView.IXListViewListener{
	/**
	 * Zero-based page index: 0 means a first load or refresh, later pages come from onLoadMore,
	 * and a failed later page rolls it back by one.
	 */
	private int currentPage = 0;
	@ViewMapping(id = R.id.common_gdv_mutilPic)
	private XListView picListView;
	private ProgressBar progressbar;
	private LinkedList<News> mNews = new LinkedList<News>();
	private XListViewAdapter mNewsAdapter;
	@Override
	public String getMenuId() {
		return "239";
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.common_grdview_fragment,container, false);
		// Fills the @ViewMapping fields such as picListView from rootView, which onActivityCreated
		// needs before it touches the list.
		ViewMappingUtil.mapView(this, rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView calls getView(), which only returns the layout after onCreateView has run.
		initView();
		picListView.initWithContext(getActivity());
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();		
		// The adapter is built over mNews and receives the screen width in pixels.
		mNewsAdapter = new XListViewAdapter(mNews, getActivity(),outMetrics.widthPixels);
		picListView.setAdapter(mNewsAdapter); 
		picListView.setPullLoadEnable(true);
		picListView.setXListViewListener(this);
		picListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked News is taken from the row view's tag, not looked up by position.
				News item=(News) view.getTag();
				showDetail(item);
			}

		});
		getNewsList();
	}
	private void showDetail(News news){
		Intent intent;
		// Type 4 opens the video player with only the id, type 2 opens TuzuDetailActivity, and any
		// other type, for example 3, opens CommonInformationActivity with id and title.
		if (news.getType()==4){
			 intent = VideoPlayActivity.getStartIntent(getActivity(),
					""+news.getId().toString());
		}else if(news.getType()!=2){
			 intent = CommonInformationActivity.getStartIntent(getActivity(),
					"" + news.getId(), news.getTitle());
		}else{
			 intent = TuzuDetailActivity.getStartIntent(getActivity(), "" + news.getId(),
					news.getTitle());
		}
		getActivity().startActivity(intent);
	}
	
	private void initView(){
		mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
		mLoadingLayout = getView().findViewById(R.id.loading_layout);
		progressbar=(ProgressBar)getView().findViewById(R.id.progressbar);
		showLoading();
	}
	
	/**
	 * 请求新闻列表
	 */
	private void getNewsList() {
		Request<Result> request = Downloader
				.getInstance(getActivity())
				.getRequest(
						Parsing.PY_NEWS_HOT,
						getNewsListNoTopParamsByMenuID(),
						new TypeToken<Result<NewsDataContent>>() {
						}, new OnNetResponseListener() {
							@SuppressWarnings("unchecked")
							@Override
							public <T> void onSuccess(Parsing parsingType,
									T response) {
								hideLoading();
								NewsDataContent data = ((Result<NewsDataContent>) response)
										.getData();
								List<News> resultNews = data.getNewsList();
								// On page 0, mNews is cleared only when the response also carries
								// a top-news list.
								if (currentPage == 0 && data.getTopNewsList() != null) {
									mNews.clear();
								}
								// Page 0 empties the adapter and puts the new results at the top,
								// replacing the old contents, then closes the pull-down header.
								if (currentPage == 0) {
									mNewsAdapter.notifyDataSetChanged();
									mNewsAdapter.removeData();
									mNewsAdapter.notifyDataSetChanged();
									mNewsAdapter.addItemTop(resultNews);
									mNewsAdapter.notifyDataSetChanged();
									
									picListView.stopRefresh();
								} else {
									// Later pages close the footer and append the results after
									// the existing items.
									picListView.stopLoadMore();
									mNewsAdapter.addItemLast(resultNews);
									mNewsAdapter.notifyDataSetChanged();
								}
							}
							@Override
							public void onFailed(Parsing parsingType,
									String errorMsg) {
								hideLoading();
								progressbar.setVisibility(View.GONE);
								if (currentPage == 0) {
									picListView.stopRefresh();
								} else {
									picListView.stopLoadMore();
								}
								// 失败的时候页码减一，上拉加载可重新请求
								if (currentPage > 0){
									currentPage--;
								}							
								ToastManager.getInstance(getActivity()).makeToast(errorMsg);
							}
						});
		Downloader.getInstance(getActivity()).getNetData(request);
	}

	@Override
	public void onRefresh() {
		SharedPreferences shares = getActivity().getSharedPreferences("setting",
		        getActivity().MODE_PRIVATE);
		// Shows the time saved by the previous refresh, then stores the current time in
		// "yyyy-MM-dd HH:mm" form for the next one.
		picListView.setRefreshTime(shares.getString("freshTime_bl_art", ""));
		SharedPreferences.Editor editor = shares.edit();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeStr = sdf.format(date);
		editor.putString("freshTime_bl_art", timeStr);
		editor.commit();
		// Reset before the request so the callback takes the replace path.
		currentPage = 0;
		getNewsList();
	}
	
	@Override
	public void onLoadMore() {
		// Incremented before the request so the next page is fetched, e.g. from 0 to 1 on the
		// first load-more.
		currentPage++;
		getNewsList();
	}
}

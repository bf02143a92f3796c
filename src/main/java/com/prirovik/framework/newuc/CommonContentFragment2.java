/*
 * Shows a paged, pull-to-refresh news list under a title bar whose text comes from the subclass
 * and whose left and right buttons forward clicks to the hosting HomeActivity. The title bar is
 * set up in onViewCreated; onActivityCreated then finds the list and status layouts, wires the
 * refresh and load-more handlers, attaches the adapter and fetches the first page. Every fetch
 * goes through getNewsList, and the shared currentPage field decides whether a reply replaces the
 * list or extends it. The loading layout is shown before the first request and hidden on every
 * reply, success or failure.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.Common4TypesItemAdapter;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonContentFragment2 extends CommonNetWorkFragment implements
		HomeContentInterActor{
	
	private View mLeftMenu;	
	
	private View mRightMenu;
	
	private TextView mTitle;
	
	private ContentTitleMenuClick menuClick;
	//显示列表的listview
	private RefreshListView newsListView;

	/**
	 * Built over mNews itself, so changes to that list appear after notifyDataSetChanged.
	 */
	private Common4TypesItemAdapter mNewsListAdapter;

	//新闻内容列表
	private List<News> mNews = new ArrayList<News>();
	//焦点新闻列表
	private List<News> mNews_head = new ArrayList<News>();

	/**
	 * Zero means the first page: a pull refresh resets it to 0, load-more adds 1, and a failed
	 * load rolls it back.
	 */
	private int currentPage;
	
	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	public View mNetErrorLayout;

	public View mLoadingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_no_tab_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findTitleBar(view);
		mTitle.setText(setTitle());
		addMenuAction();
		// The click listeners read menuClick only when tapped, so assigning it after addMenuAction
		// is fine; the cast throws if the fragment sits in any other activity.
		menuClick = (HomeActivity) getActivity();
	}
	
	public abstract String setTitle();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView sets newsListView before the other two use it, and the adapter
		// must exist before the first reply calls notifyDataSetChanged.
		initView();
		initAction();
		initViewData();
	}

	private void initView() {
		newsListView = (RefreshListView) getView().findViewById(R.id.pullListView);
		mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
        mLoadingLayout = getView().findViewById(R.id.loading_layout);
        //第一次加载前显示的正在加载...
        showLoading();
	}

	private void initAction() {
		//初始化刷新数据
		newsListView.setRefreshPull(RefreshListHelp.getRefreshHeader(getActivity()), new RefreshListView.OnPullRefreshListener() {
			@Override
		public void onPullRefresh() {
				if (NetWorkUtil.isNetWorkOK(getActivity())) {
					// Back to page 0 so the reply clears the old list instead of appending to it.
					currentPage = 0;
					getNewsList();
				} else {
					ToastManager
					.getInstance(getActivity())
					.makeToast(
							getResources().getString(
									R.string.in_network_disable_state),
							false, false);
					// No request is sent, so the refreshing state must be ended here.
					newsListView.refreshComplete();
				}
			}
		});
		//初始化更多数据
		newsListView.setRefreshMore(RefreshListHelp.getRefreshMore(getActivity()), new RefreshListView.OnMoreListener() {
			@Override
			public void onMore() {
				if (NetWorkUtil.isNetWorkOK(getActivity())) {
					// For example, with pages 0 and 1 shown, currentPage goes from 1 to 2 and page
					// 2 is requested.
					currentPage += 1;
					getNewsList();
				} else {
						ToastManager
								.getInstance(getActivity())
								.makeToast(
										getResources().getString(
												R.string.in_network_disable_state),
										false, false);
					newsListView.refreshComplete();
				}
			}
		});
	}

	private void initViewData() {
		mNewsListAdapter = new Common4TypesItemAdapter(getActivity(), mNews);
		newsListView.setAdapter(mNewsListAdapter);
		getNewsList();
	}

	
	private void getNewsList(){
		// Parameters come from getNewsListParamsByMenuID, and the TypeToken tells the downloader
		// to parse the reply as Result<NewsDataContent>.
		Request<Result> request = Downloader.getInstance(getActivity()).getRequest(
				Parsing.PY_NEWS_HOT,getNewsListParamsByMenuID(), new TypeToken<Result<NewsDataContent>>() {
				}, new OnNetResponseListener() {
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onSuccess(Parsing parsingType, T response) {
						hideLoading();
						// The unchecked cast holds only because of the TypeToken passed with this
						// request.
						Result<NewsDataContent> result = (Result<NewsDataContent>) response;
						NewsDataContent newsDataContent = result.getData();
						// Page 0 replaces mNews, while mNews_head is replaced only when the reply
						// has a top list; a missing top list keeps the old focus items.
						if (currentPage == 0) {
							mNews.clear();
							if (newsDataContent.getTopNewsList() != null) {
								mNews_head.clear();
								mNews_head.addAll(newsDataContent.getTopNewsList());
							}
							mNewsListAdapter.notifyDataSetChanged();
						}
						List<News> resultNews = newsDataContent.getNewsList();
						// A reply with no news list adds nothing, but still ends the refreshing
						// state.
						if (resultNews != null) {
							mNews.addAll(resultNews);
							mNewsListAdapter.notifyDataSetChanged();
							newsListView.setNoMore(false);
						}
						newsListView.refreshComplete();
					}
					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						hideLoading();
						// Rolls back the load-more step so the next attempt asks for the same
						// page: a failed page 2 leaves currentPage at 1, and the next onMore asks
						// for 2 again.
						if(currentPage>0){
							currentPage--;
						}
						newsListView.refreshComplete();
						ToastManager.getInstance(getActivity()).makeToast(errorMsg);
					}

				});
		Downloader.getInstance(getActivity()).getNetData(request);
	}
	
	private void addMenuAction(){
		mLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuClick.leftMenuClick();
			}
		});
		
		mRightMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuClick.rightMenuClick();
			}
		});
	}
	
	public interface ContentTitleMenuClick{
		void leftMenuClick();
		
		void rightMenuClick();
	}
	
	
	public void  findTitleBar(View view){
		mLeftMenu = view.findViewById(R.id.top_title_left);		
		mRightMenu = view.findViewById(R.id.top_title_right);
		mTitle = (TextView) view.findViewById(R.id.top_title_center);
				
	}
	
	@Override
	protected void showLoading(){
		if (null != mLoadingLayout) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			if (null != mLoadingLayout
					.findViewById(R.id.head_progressDot)) {
				// A fresh rotate animation is loaded on each call and started on the progress dot,
				// only if both the layout and the dot exist.
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.refresh_rotate);
				mLoadingLayout.findViewById(R.id.head_progressDot)
						.setAnimation(animation);
				mLoadingLayout.findViewById(R.id.head_progressDot)
						.getAnimation().start();
			}
		}
		
	}
	@Override
	protected void hideLoading() {
		if (null != mLoadingLayout) {
			mLoadingLayout.setVisibility(View.GONE);
			if (null != mLoadingLayout
					.findViewById(R.id.head_progressDot)) {
				// getAnimation() returns null when no animation is attached; the catch keeps
				// hideLoading from failing after the layout is already hidden.
				try {
					mLoadingLayout.findViewById(R.id.head_progressDot)
							.getAnimation().reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}

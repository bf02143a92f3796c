/*
 * Shows a paged list of special-topic news in a pull-to-refresh list. onActivityCreated binds the
 * views, wires the pull and load-more listeners, sends the first page request through getNewsList,
 * and then attaches an adapter over mNews. getNewsList sends the current page index with an
 * operation id and the stored device id. On success, addFreshData refills mNews and marks every
 * item with the special show style, and the adapter is refreshed; on failure the error text is
 * shown as a toast. currentPage is the state shared by the listeners and the request, which reads
 * it through getCurrentPage.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.Common4TypesItemAdapter;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsShowStyle;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.bean.SpecialNewsList;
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

/**
 * 专题Fragment
 * 
 */
public class SubjectFragment extends CommonContentFragment {

	/**
	 * Backing list shared with the adapter; addFreshData empties and refills it in place, so the
	 * adapter's reference never goes stale.
	 */
	private List<News> mNews = new ArrayList<News>();

	private RefreshListView newsListView;

	/**
	 * 适配器
	 */
	private Common4TypesItemAdapter mNewsListAdapter;

	/**
	 * Sent as pageIndex; it starts at 0 as an int default, pull refresh resets it to 0, and load
	 * more increases it by one.
	 */
	private int currentPage;

	@Override
	public String setTitle() {
		return "专  题";
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public boolean isTouchIntercept(MotionEvent event, int moveDistance) {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so only the inflated view is returned and the fragment machinery
		// attaches it.
		return inflater.inflate(R.layout.common_no_tab_list_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView must run first, because initAction and the request callbacks use newsListView
		// and the layouts it assigns.
		initView();
		initAction();
		getNewsList();
		initViewData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		newsListView = (RefreshListView) getView().findViewById(R.id.pullListView);
		// The error and loading layouts are inherited fields; both request callbacks and onMore
		// hide them later.
		mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
		mLoadingLayout = getView().findViewById(R.id.loading_layout);
		newsListView.setClickable(true);
		showLoading();

	}

	/**
	 * 设置监听
	 */
	private void initAction() {
		// 下拉刷新
		newsListView.setRefreshPull(RefreshListHelp.getRefreshHeader(getActivity()),
				new RefreshListView.OnPullRefreshListener() {

					@Override
					public void onPullRefresh() {

						// When offline, a toast is shown and the header animation is stopped at
						// once, so it does not keep spinning; currentPage is left unchanged.
						if (!NetWorkUtil.isNetWorkOK(getActivity())) {
							ToastManager.getInstance(getActivity()).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
							newsListView.refreshComplete();
						} else {
							// A pull refresh always asks for the first page again, starting from
							// 0, and addFreshData then replaces the whole list rather than
							// appending to it.
							currentPage = 0;
							// 开始刷新列表
							getNewsList();
						}
					}
				});

		// 加载更多
		newsListView.setRefreshMore(RefreshListHelp.getRefreshMore(getActivity()), new RefreshListView.OnMoreListener() {

			@Override
			public void onMore() {

				// Same offline handling as pull refresh; currentPage is not advanced when there is
				// no network.
				if (!NetWorkUtil.isNetWorkOK(getActivity())) {
					ToastManager.getInstance(getActivity()).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					newsListView.refreshComplete();
				} else {
					// This branch advances currentPage and resets the footer and the loading and
					// error layouts.
					currentPage++;

					mLoadingLayout.setVisibility(View.GONE);
					mNetErrorLayout.setVisibility(View.GONE);

					newsListView.setNoMore(false);
					newsListView.refreshComplete();

				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initViewData() {
		// The adapter holds mNews itself, so addFreshData changes only show up after
		// notifyDataSetChanged.
		mNewsListAdapter = new Common4TypesItemAdapter(getActivity(), mNews);
		newsListView.setAdapter(mNewsListAdapter);
	}

	/**
	 * 获取数据
	 */
	private void getNewsList() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("opID", "getSpecialList");
		paramsMap.put("appKey", "d0265");
		paramsMap.put("pageIndex", String.valueOf(getCurrentPage()));
		paramsMap.put("deviceId", SharedPreferenceUtil.getStringValueByKey(getActivity(), GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
		// The TypeToken makes Downloader parse the reply as Result<SpecialNewsList>, which matches
		// the unchecked cast in onSuccess.
		final Request request = Downloader.getInstance(getActivity()).getRequest(Parsing.SPECIAL_LIST, paramsMap, new TypeToken<Result<SpecialNewsList>>() {
		}, new OnNetResponseListener() {
			@Override
			public <T> void onSuccess(Parsing parsingType, T response) {
				mLoadingLayout.setVisibility(View.GONE);
				mNetErrorLayout.setVisibility(View.GONE);

				Result<SpecialNewsList> result = (Result<SpecialNewsList>) response;
				SpecialNewsList content = result.getData();

				// 加载数据
				addFreshData(content);

				// 刷新视图
				mNewsListAdapter.notifyDataSetChanged();

				// setNoMore(false) keeps the load-more footer enabled after every successful load.
				newsListView.setNoMore(false);
				newsListView.refreshComplete();

				hideLoading();
			}

			@Override
			public void onFailed(Parsing parsingType, String errorMsg) {
				// On failure mNews is left untouched, so the rows already shown stay visible.
				newsListView.refreshComplete();
				ToastManager.getInstance(getActivity()).makeToast(errorMsg);
				hideLoading();
			}
		});

		// The request built above is sent only here.
		Downloader.getInstance(getActivity()).getNetData(request);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 下拉刷新加载数据
	 */
	private void addFreshData(SpecialNewsList content) {

		// The list is cleared before the null checks, so a null reply or a reply with no news list
		// leaves an empty list: content null gives mNews size 0.
		mNews.clear();

		if (content == null || content.getSpecialNews() == null) {
			return;
		}
		List<News> special = content.getSpecialNews();

		// Every item is given NewsShowStyle.SPECIAL before it is added. For example, three items
		// in the reply become three entries in mNews, all with that style.
		if (special.size() > 0) {
			for (News news : special) {
				news.setNewsShowStyle(NewsShowStyle.SPECIAL);
				mNews.add(news);
			}
		}
	}

}

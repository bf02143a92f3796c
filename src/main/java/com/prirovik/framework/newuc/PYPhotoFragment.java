/*
 * Shows a paged picture-news list in a single pull-to-refresh list without tabs. getNewsList
 * builds its own request parameters and sends them. Its reply either replaces the list on page 0
 * or appends a later page to it. currentPage is shared by the pull, load-more and failure paths.
 * onShow, onHide and isTouchIntercept do nothing beyond returning false for touch.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.PicGroupsAdapter;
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

/**
 * 图说仲恺
 */
public class PYPhotoFragment extends CommonContentFragment {
	/**
	 * getNewsList sends currentPage as pageIndex.
	 */
	private RefreshListView newsListView;
	private PicGroupsAdapter mNewsListAdapter;
	/**
	 * Backing list for the adapter; it is only cleared and appended, never reassigned.
	 */
	private List<News> mNews = new ArrayList<News>();
	private int currentPage;

	@Override
	public String setTitle() {
		return "图说仲恺";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_no_tab_list_layout, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs first because initAction sets listeners on the list it finds.
		initView();
		initAction();
		// The request is sent before the adapter exists. This depends on the response arriving
		// asynchronously, after the next lines have set mNewsListAdapter.
		getNewsList();
		mNewsListAdapter = new PicGroupsAdapter(getActivity(), mNews);
		newsListView.setAdapter(mNewsListAdapter);
	}

	private void initView() {

		newsListView = (RefreshListView) getView().findViewById(
				R.id.pullListView);

		mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
		mLoadingLayout = getView().findViewById(R.id.loading_layout);
		// The loading layout stays visible until the first reply, success or failure, hides it.
		showLoading();
	}

	/**
	 * 获取新闻列表数据
	 */
	private void getNewsList() {
		// Holds fixed opID, menuId and type values plus the page index and a device id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("opID", "getAtypeNewsList");
		params.put("appKey", "YOUR_APP_KEY");
		params.put("pageIndex", String.valueOf(currentPage));
		// The same value as getMenuId returns, but written separately; changing one does not
		// change the other.
		params.put("menuId", "235");
		params.put("type", "2");
		// The device id is read from shared preferences under GlobalConfig.FILE_SYSTEM.
		params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(
				getActivity(), GlobalConfig.FILE_SYSTEM,
				GlobalConfig.APP_DEVICE_ID));

		Request<Result> request = Downloader.getInstance(getActivity())
				.getRequest(Parsing.PICPY, params,
						new TypeToken<Result<NewsDataContent>>() {
						}, new OnNetResponseListener() {

							@Override
							public <T> void onSuccess(Parsing parsingType,
									T data) {
								// Hides both layouts directly rather than through a shared helper.
								mLoadingLayout.setVisibility(View.GONE);
								mNetErrorLayout.setVisibility(View.GONE);
								// On a null reply it shows a toast and returns, leaving the list
								// and currentPage unchanged.
								if (data == null) {
									ToastManager.getInstance(getActivity())
											.makeToast("服务器数据未更新");
									return;
								}
								NewsDataContent content = ((Result<NewsDataContent>) data)
										.getData();
								// Page 0 replaces the list; a load-more page is appended to it.
								if (currentPage == 0 && content != null) {
									mNews.clear();
								}
								// A null content or news list appends nothing, but the adapter is
								// still notified.
								if (content != null && content.getNewsList() != null) {
									mNews.addAll(content.getNewsList());
								}
								mNewsListAdapter.notifyDataSetChanged();
								// Load-more stays enabled after every successful page.
								newsListView.setNoMore(false);
								newsListView.refreshComplete();
							}

							@Override
							public void onFailed(Parsing parsingType,
									String errorMsg) {
								mLoadingLayout.setVisibility(View.GONE);
								mNetErrorLayout.setVisibility(View.GONE);
								// Steps back from a failed load-more; a failed page 0 keeps
								// whatever is already shown.
								if (currentPage > 0) {
									currentPage--;
								}
								newsListView.refreshComplete();
								// Shows a fixed error string and ignores errorMsg.
								ToastManager
										.getInstance(getActivity())
										.makeToast(
												getResources().getString(
														R.string.error_os));
							}

						});
		Downloader.getInstance(getActivity()).getNetData(request);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public boolean isTouchIntercept(MotionEvent event, int moveDistance) {
		// Never intercepts touch events.
		return false;
	}

	private void initAction() {
		newsListView.setRefreshPull(RefreshListHelp
				.getRefreshHeader(getActivity()),
				new RefreshListView.OnPullRefreshListener() {
					@Override
					public void onPullRefresh() {
						// With no network the spinner stops and no request is sent.
						if (!NetWorkUtil.isNetWorkOK(getActivity())) {
							ToastManager.getInstance(getActivity()).makeToast(
									getResources().getString(
											R.string.in_network_disable_state),
									false, false);
							newsListView.refreshComplete();
							return;
						}
						// Page 0 makes the next reply replace the list.
						currentPage = 0;
						getNewsList();
					}
				});

		newsListView.setRefreshMore(RefreshListHelp
				.getRefreshMore(getActivity()),
				new RefreshListView.OnMoreListener() {
					@Override
					public void onMore() {
						if (!NetWorkUtil.isNetWorkOK(getActivity())) {
							ToastManager.getInstance(getActivity()).makeToast(
									getResources().getString(
											R.string.in_network_disable_state),
									false, false);
							newsListView.refreshComplete();
							return;
						}
						// currentPage is raised here and sent as pageIndex; onFailed rolls it back.
						currentPage++;
						getNewsList();
					}
				});
	}

	/**
	 * Builds a two-entry map from the getters; on page 2 it gives menuId 235 and pageIndex 2.
	 */
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("menuId", getMenuId());
		map.put("pageIndex", getCurrentPage() + "");
		return map;
	}

	public String getMenuId() {
		return "235";
	}

	public int getCurrentPage() {
		return currentPage;
	}

}

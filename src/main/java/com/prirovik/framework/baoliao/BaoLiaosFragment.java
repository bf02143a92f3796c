/*
 * Shows a paged, pull-to-refresh list of submissions fetched from the network into baoliaoItems,
 * which BaoLiaoAdapter displays. onCreateView maps the @ViewMapping fields, and onActivityCreated
 * depends on that because it uses listview. It then shows the loading view, installs the pull and
 * load-more listeners, and requests page pageIndex. A pull-refresh sets pageIndex to 0 so the list
 * is replaced. A load-more increments pageIndex so the new page is appended, and a failed request
 * rolls the increment back.
 */
package com.prirovik.framework.baoliao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaoLiaosFragment extends Fragment {
	public View mNetErrorLayout;
	public View mLoadingLayout;
	/**
	 * Set reflectively by ViewMappingUtil.mapView in onCreateView; null before that call.
	 */
	@ViewMapping(id = R.id.pullListView)
	private RefreshListView listview;
	private List<BaoLiaos> baoliaoItems = new ArrayList<BaoLiaos>();
	/**
	 * Starts at 0, so the first request fetches page 0.
	 */
	protected int pageIndex;
	private BaoLiaoAdapter baoliaosAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAction();
		baoliaosAdapter = new BaoLiaoAdapter(getActivity(), baoliaoItems);
		listview.setAdapter(baoliaosAdapter);
		getBaoLiaosItemsByNetWork();
	}

	/**
	 * The response is parsed as Result<List<BaoLiaos>>, and the current pageIndex is sent with
	 * each request.
	 */
	private void getBaoLiaosItemsByNetWork() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("opID", "getDisclosureList");
		params.put("appKey", "d0265");
		params.put("pageIndex", pageIndex + "");
		params.put(
				"deviceId",
				SharedPreferenceUtil.getStringValueByKey(getActivity(),
						GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
		Request<Result> request = Downloader.getInstance(getActivity())
				.getRequest(Parsing.Paike_Video_List, params,
						new TypeToken<Result<List<BaoLiaos>>>() {
						}, new OnNetResponseListener() {

							@SuppressWarnings("unchecked")
							@Override
							public <T> void onSuccess(Parsing parsingType,
									T data) {
								hideLoading();
								List<BaoLiaos> content = ((Result<List<BaoLiaos>>) data)
										.getData();
								// Page 0 replaces the list and later pages append. After a
								// pull-refresh resets pageIndex to 0, old items are cleared before
								// the new ones are added.
								if (pageIndex == 0)
									baoliaoItems.clear();
								baoliaoItems.addAll(content);
								baoliaosAdapter.notifyDataSetChanged();
								listview.setNoMore(false);// 不显示没有更多
								listview.refreshComplete();// 刷新完毕
							}

							@Override
							public void onFailed(Parsing parsingType,
									String errorMsg) {
								hideLoading();
								ToastManager.getInstance(getActivity())
										.makeToast(errorMsg);
								// Rolls back the load-more increment so the next attempt asks for
								// the same page: a failed page 3 returns pageIndex to 2, and the
								// next onMore requests 3 again.
								if (pageIndex > 0)
									pageIndex--;
								listview.refreshComplete();// 完成刷新
							}
						});
		Downloader.getInstance(getActivity()).getNetData(request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.baoliaolist, null);
		// Must run before returning the view so listview is set by the time onActivityCreated uses
		// it.
		ViewMappingUtil.mapView(this, rootView);
		return rootView;
	}

	private void initAction() {
		// getView() is available here because onActivityCreated runs after onCreateView has
		// returned the root view.
		mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
		mLoadingLayout = getView().findViewById(R.id.loading_layout);
		showLoading();

		listview.setRefreshPull(RefreshListHelp.getRefreshHeader(getActivity()),
				new RefreshListView.OnPullRefreshListener() {

					@Override
					public void onPullRefresh() {
						// Offline, the refresh indicator is closed and pageIndex is left
						// untouched, so no page is skipped.
						if (!NetWorkUtil.isNetWorkOK(getActivity())) {
							ToastManager.getInstance(getActivity())
									.makeToast(
											getResources()
													.getString(
															R.string.in_network_disable_state),
											false, false);
							listview.refreshComplete();
						} else {
							pageIndex = 0;
							getBaoLiaosItemsByNetWork();
						}
					}
				});

		listview.setRefreshMore(RefreshListHelp.getRefreshMore(getActivity()),
				new RefreshListView.OnMoreListener() {
					@Override
					public void onMore() {
						if (!NetWorkUtil.isNetWorkOK(getActivity())) {
							ToastManager.getInstance(getActivity())
									.makeToast(
											getResources()
													.getString(
															R.string.in_network_disable_state),
											false, false);
							listview.refreshComplete();
						} else {
							// The increment happens before the request; onFailed undoes it.
							pageIndex++;
							getBaoLiaosItemsByNetWork();
						}
					}
				});

	}

	protected void showLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			// The dot is looked up each time, and the animation only starts if the loading layout
			// contains it.
			if (mLoadingLayout.findViewById(R.id.head_progressDot) != null) {
				mLoadingLayout.findViewById(R.id.head_progressDot)
						.setAnimation(
								AnimationUtils.loadAnimation(getActivity(),
										R.anim.refresh_rotate));
				mLoadingLayout.findViewById(R.id.head_progressDot)
						.getAnimation().start();
			}
		}
	}

	protected void hideLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.GONE);
			if (mLoadingLayout.findViewById(R.id.head_progressDot) != null) {
				// View.getAnimation() returns null when no animation is attached, so the reset is
				// wrapped to keep such an exception from escaping.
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

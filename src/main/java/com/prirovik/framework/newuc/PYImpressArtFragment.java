/*
 * Grid screen that loads news from the PY_NEWS_HOT endpoint and shows it through
 * PicGroupsMutilAdapter. onActivityCreated looks up the views and shows the loading layout, then
 * builds the adapter over mNews and sends one request through Downloader. On success the loading
 * layout is hidden and the news is added to mNews, replacing it on page 0. On failure the page
 * number is stepped back and the error message is shown as a toast.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.PicGroupsMutilAdapter;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.ToastManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PYImpressArtFragment extends CommonNetWorkFragment {

	private GridView gdvPic;
	private int currentPage;
	private List<News> mNews = new ArrayList<News>();
	private PicGroupsMutilAdapter mNewsGdvAdapter;
	@Override
	public String getMenuId() {
		return "41";
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_grdview_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: initViewData sets the adapter on gdvPic, which initView looks
		// up.
		initView();
		initViewData();
	}

	private void initView() {
		gdvPic = (GridView) getView().findViewById(R.id.common_gdv_mutilPic);
		mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
		mLoadingLayout = getView().findViewById(R.id.loading_layout);
		showLoading();
	}

	private void initViewData() {
		mNewsGdvAdapter = new PicGroupsMutilAdapter(getActivity(), mNews);
		gdvPic.setAdapter(mNewsGdvAdapter);
		getNewsList();
	}

	private void getNewsList() {

		// The TypeToken makes the parser build a Result<NewsDataContent>, which is why onSuccess
		// can cast its result to that type.
		Request<Result> request = Downloader.getInstance(getActivity()).getRequest(
				Parsing.PY_NEWS_HOT,
				getNewsListParamsByMenuID(),
				new TypeToken<Result<NewsDataContent>>() {
				},
				new OnNetResponseListener() {
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onSuccess(Parsing parsingType, T result) {
						hideLoading();
						Result<NewsDataContent> newsResult = (Result<NewsDataContent>) result;
						NewsDataContent content = newsResult.getData();
						// The list is cleared only on page 0 and only when the response has a
						// top-news list; e.g. page 0 with such a list replaces the grid, while
						// page 0 without one appends to what is already shown.
						if (currentPage == 0
								&& content.getTopNewsList() != null) {
							mNews.clear();

						}
						// Only newsList items reach the grid; the top-news list only decides
						// whether to clear it.
						List<News> resultNews = content.getNewsList();
						if (resultNews != null) {
							mNews.addAll(resultNews);
						}

						mNewsGdvAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {

						hideLoading();

						// Undoes one page step, e.g. page 2 becomes 1, and never goes below 0.
						if (currentPage > 0) {
							--currentPage;
						}

						ToastManager.getInstance(getActivity()).makeToast(errorMsg);

					}
				});
		Downloader.getInstance(getActivity()).getNetData(request);
	}

}

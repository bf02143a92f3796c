/*
 * Lists video items in a pull-to-refresh list, fetched page by page from the server with menu id
 * "20", and lets the user pick a local video to upload. onCreateView binds the views, installs the
 * click handlers and creates the VideoSelect dialog. onActivityCreated then attaches the adapter
 * and issues the first request. Pull refresh resets pageIndex to 0 and replaces paikeItems, load
 * more raises pageIndex and appends, and a failed request rolls the page back and shows the error
 * layout. A tapped row opens VideoPlayActivity, and a video picked through VideoSelect comes back
 * through onActivityResult and opens VideoUploadActivity.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.PaikeItem;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.LayoutUtil;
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

public class VideoFragment extends CommonContentFragment{
	
	
	/**
	 * Zero-based page number sent as "pageIndex" on every request; getVideoList reads it, so
	 * callers set it before calling.
	 */
	private int pageIndex = 0;
	private View mNetErrorLayout;
	private Button videoMenuBtn;
	private RefreshListView listView;
	private View mLoadingLayout;
	private VideoSelect mVideoSelect;
	private BaseAdapter adapter;
	/**
	 * Backing list shared with VideoAdapter and changed in place, so notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private List<PaikeItem> paikeItems = new ArrayList<PaikeItem>();
	
	@Override
	public String setTitle() {
		return "播  客";
	}

	@Override
	public void onShow() {


	}

	@Override
	public boolean isTouchIntercept(MotionEvent event, int moveDistance) {
		return false;
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setViewActions();
		// listView was assigned in onCreateView, which runs before onActivityCreated, so the
		// adapter can be attached here after the pull and more handlers are installed.
		adapter = new VideoAdapter(getActivity(), paikeItems);
		listView.setAdapter(adapter);
		// The first load replaces the list, with pageIndex still 0.
		getVideoList(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.video_fragment, null);
		ViewMappingUtil.mapView(this, v);
		listView = (RefreshListView) v.findViewById(R.id.pullListView);
		videoMenuBtn = (Button) v.findViewById(R.id.videoMenuBtn);
		mNetErrorLayout = v.findViewById(R.id.net_error_layout);
		mLoadingLayout = v.findViewById(R.id.loading_layout);
		videoMenuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mVideoSelect is created at the end of onCreateView, before the button can be
				// clicked.
				mVideoSelect.show();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from the clicked row's tag, not from paikeItems by position.
				PaikeItem item = (PaikeItem) view.getTag();
				Intent intent = VideoPlayActivity.getStartIntent(getActivity(), item.getId());
				// Menu id "20" makes VideoPlayActivity look up the URL with the getMaking request;
				// getStartIntent does not add this extra itself.
				intent.putExtra("key_menuid", "20");
				startActivity(intent);
			}
		});
		initVideoSelect();
		return v;
	}
	
	
	/**
	 * Requests page pageIndex; clearData true replaces the list (pull refresh, first load), false
	 * appends to it (load more).
	 */
	private void getVideoList(final boolean clearData){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("opID", "getMakingList");
		params.put("menuId", "20");
		params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(getActivity(), GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
		params.put("pageIndex", pageIndex + "");
		params.put("appKey", "d0265");
		Request<Result> request = Downloader.getInstance(getActivity()).getRequest(Parsing.Paike_Video_List, params, new TypeToken<Result<List<PaikeItem>>>() {
		}, new OnNetResponseListener() {

			@Override
			public <T> void onSuccess(Parsing parsingType, T data) {
				mLoadingLayout.setVisibility(View.GONE);
				mNetErrorLayout.setVisibility(View.GONE);
				Result<List<PaikeItem>> result = (Result<List<PaikeItem>>) data;
				List<PaikeItem> content = result.getData();
				if (clearData) {
					paikeItems.clear();
				}
				// A null data list leaves the items unchanged but still ends the refresh state and
				// updates the adapter.
				if (content != null) {
					paikeItems.addAll(content);
				}
				listView.refreshComplete();
				listView.setNoMore(false);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(Parsing parsingType, String errorMsg) {
				// Undoes the increment from onMore so the same page is requested next time, e.g. a
				// failed load of page 3 sets pageIndex back to 2; at 0 it stays 0.
				if (pageIndex > 0) {
					pageIndex--;
				}
				// Only the error layout changes here; the loading layout keeps its previous
				// visibility.
				mNetErrorLayout.setVisibility(View.VISIBLE);
				listView.refreshComplete();
			}
		});

		Downloader.getInstance(getActivity()).getNetData(request);
	}
	
	
	private void initVideoSelect() {
		// The screen height sets the vertical offset of the select dialog inside VideoSelect.
		int screenHeight = LayoutUtil.getLCDDM(getActivity()).heightPixels;
		mVideoSelect = new VideoSelect(this, screenHeight);
	}
	
	private void setViewActions(){
		listView.setRefreshPull(RefreshListHelp.getRefreshHeader(getActivity()), new RefreshListView.OnPullRefreshListener() {
			
			@Override
			public void onPullRefresh() {
				// When offline, the code shows a toast and ends the pull animation, leaving
				// pageIndex and the list untouched.
				if (!NetWorkUtil.isNetWorkOK(getActivity())) {
					ToastManager.getInstance(getActivity()).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					listView.refreshComplete();
				}else {
					pageIndex = 0;
					getVideoList(true);
				}
			}
		});

		listView.setRefreshMore(RefreshListHelp.getRefreshMore(getActivity()), new RefreshListView.OnMoreListener() {

			@Override
			public void onMore() {
				if (!NetWorkUtil.isNetWorkOK(getActivity())) {
					ToastManager.getInstance(getActivity()).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					listView.refreshComplete();
				} else {
					// Hides an earlier error or loading layout before asking for the next page.
					mLoadingLayout.setVisibility(View.GONE);
					mNetErrorLayout.setVisibility(View.GONE);
					listView.setNoMore(false);
					pageIndex++;
					getVideoList(false);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getPhotoFiles returns the live list, so clearing it first means only a path added by
		// this result can be read, and a cancelled pick leaves it empty.
		mVideoSelect.getPhotoFiles().clear();
		if (resultCode == Activity.RESULT_OK) {
			mVideoSelect.onActivityResult(requestCode, resultCode, data);
			List<String> videoFiles = mVideoSelect.getPhotoFiles();
			if (videoFiles != null && videoFiles.size() > 0) {
				// Only the first selected path is passed on for upload.
				String videoFilePath = videoFiles.get(0);
				Intent intent = VideoUploadActivity.getLaunchIntent(getActivity(), videoFilePath);
				startActivity(intent);
			}
		}
	}

}

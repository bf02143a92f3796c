/*
 * Shows a paged multi-column list of PaikeItem entries from the server and lets the user pick or
 * take a photo to start an upload. onCreateView binds the @ViewMapping fields through
 * ViewMappingUtil, and onActivityCreated wires the XListView, the adapter and row clicks, then
 * loads the first page. getPaikeItemsByNetWork sends pageIndex: type 1 replaces the adapter data
 * and stops the refresh header, while any other type appends and stops the load-more footer.
 * onRefresh sets pageIndex to 0 and onLoadMore increments it. The menu button opens PhotoSelect,
 * and onActivityResult passes its first chosen file to PaikeUploadActivity.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.PaikeItem;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.newuc.paike.PaikeUploadActivity;
import com.prirovik.framework.newuc.paike.PhotoSelect;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.LayoutUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class SuishouPaiFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * 从相册中选图
	 */
	public static final int REQUEST_CODE_LAUNCHALBUM = 2;
	/**
	 * 从相机拍照
	 */
	public static final int REQUEST_CODE_LAUNCHCAMERA = 1;

	public static final int REQUEST_CODE_PHOTOPICKED = 3;
	/**
	 * Sent with each request. It is 0 at the first load, reset to 0 by onRefresh, raised by
	 * onLoadMore, and lowered again when a load-more request fails.
	 */
	private int pageIndex;
	private LinkedList<PaikeItem> paikeItems = new LinkedList<PaikeItem>();
	/**
	 * Filled by ViewMappingUtil.mapView in onCreateView and null before that, so these views are
	 * usable only after onCreateView.
	 */
	@ViewMapping(id = R.id.list)
	private XListView multiColumnListView;
	@ViewMapping(id = R.id.suishoupaiMenuBtn)
	private Button paikeMenuBtn;

	/**
	 * Holds only the latest request; each call to getPaikeItemsByNetWork replaces it, and onDetach
	 * cancels it.
	 */
	private Request<Object> request;

	private PhotoSelect mPhotoSelect;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the mapped views are already assigned here.
		paikeMenuBtn.setOnClickListener(this);
		multiColumnListView.initWithContext(getActivity());
		paikeAdapter = new PaikeAdapter(paikeItems, getActivity());
		multiColumnListView.setAdapter(paikeAdapter);
		multiColumnListView.setPullLoadEnable(true);
		multiColumnListView.setXListViewListener(this);

		multiColumnListView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// The item is taken from the clicked row's tag rather than from position,
						// so this relies on the adapter storing its PaikeItem as the row tag.
						PaikeItem item = (PaikeItem) view.getTag();
						Intent intent = TuzuDetailActivity.getStartIntent(
								getActivity(), item.getId(), item.getTitle(),
								"paike");
						startActivity(intent);
					}
				});
		// The first load uses type 1 with pageIndex still at 0.
		getPaikeItemsByNetWork(1);

	}

	/**
	 * @param type 1 刷新第一页，其他值 在列表末尾追加
	 */
	private void getPaikeItemsByNetWork(final int type) {

		// Shown on every request and hidden again in each success and failure callback.
		ll_progress.setVisibility(View.VISIBLE);

		Map<String, String> params = new HashMap<String, String>();

		params.put("opID", "getMakingList");

		params.put("menuId", "21");

		params.put("isAward", "false");

		params.put("pageIndex", pageIndex + "");

		params.put("appKey", "d0265");

		String deviceId = SharedPreferenceUtil.getStringValueByKey(
				getActivity(), GlobalConfig.FILE_SYSTEM,
				GlobalConfig.APP_DEVICE_ID);

		params.put("deviceId", deviceId);

		// The two listeners differ only in how results are merged: type 1 replaces the data, while
		// other types append and undo the page increment on failure.
		if (type == 1) {
			request = Downloader
					.getInstance(getActivity())
					.getRequest(
							Parsing.Paike_Video_List,
							params,
							new TypeToken<Result<LinkedList<PaikeItem>>>() {
							}, new OnNetResponseListener() {

								@Override
								public <T> void onSuccess(Parsing parsingType,
										T response) {

									LinkedList<PaikeItem> content = ((Result<LinkedList<PaikeItem>>) response)
											.getData();

									// removeData followed by addItemTop turns the prepend into a
									// full replace of the list.
									paikeAdapter.removeData();
									paikeAdapter.notifyDataSetChanged();
									paikeAdapter.addItemTop(content);
									paikeAdapter.notifyDataSetChanged();
									multiColumnListView.stopRefresh();
									ll_progress.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onFailed(Parsing parsingType,
										String errorMsg) {

									ToastManager.getInstance(getActivity())
											.makeToast(errorMsg);
									// A failed refresh leaves pageIndex at 0 and keeps the old
									// rows.
									multiColumnListView.stopRefresh();
									ll_progress.setVisibility(View.INVISIBLE);
								}
							});
		} else {
			request = Downloader
					.getInstance(getActivity())
					.getRequest(
							Parsing.Paike_Video_List,
							params,
							new TypeToken<Result<LinkedList<PaikeItem>>>() {
							}, new OnNetResponseListener() {

								@Override
								public <T> void onSuccess(Parsing parsingType,
										T response) {
									LinkedList<PaikeItem> content = ((Result<LinkedList<PaikeItem>>) response)
											.getData();
									multiColumnListView.stopLoadMore();
									paikeAdapter.addItemLast(content);
									paikeAdapter.notifyDataSetChanged();
									ll_progress.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onFailed(Parsing parsingType,
										String errorMsg) {
									ToastManager.getInstance(getActivity())
											.makeToast(errorMsg);
									// This undoes the increment made in onLoadMore. If loading
									// page 2 fails, pageIndex goes back to 1, so the next load
									// more asks for page 2 again.
									pageIndex--;
									multiColumnListView.stopLoadMore();
									ll_progress.setVisibility(View.INVISIBLE);
								}
							});
		}
		Downloader.getInstance(getActivity()).getNetData(request);
	}

	@ViewMapping(id = R.id.ll_progress)
	private LinearLayout ll_progress;
	private PaikeAdapter paikeAdapter;

	/**
	 * 请求 码
	 */
	public static final int REQUEST_CODE_PICK_PHOTO = 0;

	@Override
	public void onDetach() {
		super.onDetach();
		request.cancel();
		ll_progress.setVisibility(View.INVISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; mapView then fills the annotated fields before anything uses
		// them.
		View rootView = inflater.inflate(R.layout.paike_fragment, null);
		ViewMappingUtil.mapView(this, rootView);
		// PhotoSelect gets the screen height in pixels, for example 1920 on a 1080x1920 display.
		this.initPhotoSelect();
		return rootView;
	}

	private void initPhotoSelect() {
		int screenHeight = LayoutUtil.getLCDDM(getActivity()).heightPixels;
		mPhotoSelect = new PhotoSelect(this, screenHeight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suishoupaiMenuBtn:
			this.onPaikeMenuBtnClick();
			break;

		default:
			break;
		}
	}

	private void onPaikeMenuBtnClick() {
		mPhotoSelect.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cleared before the result check, so files from an earlier pick never carry over, even
		// when the pick is cancelled.
		mPhotoSelect.getPhotoFiles().clear();

		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		mPhotoSelect.onActivityResult(requestCode, resultCode, data);

		List<String> photoFiles = mPhotoSelect.getPhotoFiles();
		// Only the first path is uploaded; if three files are returned, only get(0) is used.
		if (null != photoFiles && photoFiles.size() > 0) {

			String photoFilePath = photoFiles.get(0);
			Intent intent = PaikeUploadActivity.getLaunchIntent(
					getActivity(), photoFilePath);
			startActivity(intent);

		}
	}

	@Override
	public void onRefresh() {
		SharedPreferences shares = getActivity().getSharedPreferences("setting",
				Activity.MODE_PRIVATE);
		// The header shows the time stored by the previous refresh (empty on the first one), and
		// then the current time is saved in "yyyy-MM-dd HH:mm" form for the next refresh.
		multiColumnListView.setRefreshTime(shares
				.getString("freshTime2_zk", ""));
		SharedPreferences.Editor editor = shares.edit();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeStr = sdf.format(date);
		editor.putString("freshTime2_zk", timeStr);
		editor.commit();
		// A refresh always restarts from page 0 and uses type 1, so the list is replaced.
		pageIndex = 0;
		getPaikeItemsByNetWork(1);

	}

	@Override
	public void onLoadMore() {
		// pageIndex is advanced before the request and moved back in onFailed if the load fails.
		pageIndex++;
		getPaikeItemsByNetWork(2);
	}

}

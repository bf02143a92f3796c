/*
 * Shows a paged, multi-column list of PaikeItem loaded from the network, with pull-to-refresh and
 * load-more from XListView; tapping a row opens TuzuDetailActivity. onCreateView must run first:
 * it fills the @ViewMapping fields and builds PhotoSelect. onActivityCreated then wires the
 * adapter and asks for page 0. pageIndex holds the page being requested and is shared by
 * onRefresh, onLoadMore and the failure callback. The request field keeps the latest request so
 * onDetach can cancel it. A photo chosen through PhotoSelect is handed to PaikeUploadActivity.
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

public class ZhutiPaiFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	// menu button
	@ViewMapping(id = R.id.suishoupaiMenuBtn)
	private Button paikeMenuBtn;

	// listview
	@ViewMapping(id = R.id.list)
	private XListView multiColumnListView;

	// 网络加载进度条--------------------------------------------------------------
	@ViewMapping(id = R.id.ll_progress)
	private LinearLayout ll_progress;

	// 数据
	private LinkedList<PaikeItem> paikeItems = new LinkedList<PaikeItem>();

	// 适配器
	private PaikeAdapter paikeAdapter;

	// 网络请求
	private Request<Object> request;

	// 当前页
	private int pageIndex;

	// 拍照控件
	private PhotoSelect mPhotoSelect;

	// 调用第三方应用获取数据返回code
	public static final int REQUEST_CODE_PICK_PHOTO = 0;

	// 打开相机 返回code
	public static final int REQUEST_CODE_LAUNCHCAMERA = 1;
	// 打开相册 返回code
	public static final int REQUEST_CODE_LAUNCHALBUM = 2;
	// 开始选择照片 返回code
	public static final int REQUEST_CODE_PHOTOPICKED = 3;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		paikeMenuBtn.setOnClickListener(this);

		// XListView needs its context before the adapter and listeners are set.
		multiColumnListView.initWithContext(getActivity());
		// The adapter is built on paikeItems, so the list rows show whatever the adapter's add and
		// remove calls leave in that list.
		paikeAdapter = new PaikeAdapter(paikeItems, getActivity());
		multiColumnListView.setAdapter(paikeAdapter);
		multiColumnListView.setPullLoadEnable(true);
		multiColumnListView.setXListViewListener(this);

		// listView点击事件
		multiColumnListView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {

						// The item is read from the row view's tag, not looked up by position, so
						// the adapter must tag each row with its PaikeItem.
						PaikeItem item = (PaikeItem) view.getTag();
						Intent intent=TuzuDetailActivity.getStartIntent(getActivity(),
								item.getId(), item.getTitle(), "paike");
						startActivity(intent);
					}
				});

		// The first load uses replace mode (type 1) with pageIndex still at its initial 0.
		getPaikeItemsByNetWork(1);
	}

	// net work----------------------------------------------------------------
	/**
	 * 网络请求当前分页的数据
	 * 
	 * @param type
	 *            当前是下拉刷新还是加载下一页数据
	 */
	private void getPaikeItemsByNetWork(final int type) {
		ll_progress.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("opID", "getMakingList");
		params.put("menuId", "21");
		params.put("isAward", "true");
		// pageIndex is sent as it stands: onRefresh sets it to 0 and onLoadMore increments it,
		// both before calling here.
		params.put("pageIndex", pageIndex + "");
		params.put(
				"appKey",
				"YOUR_APP_KEY");
		params.put(
				"deviceId",
				SharedPreferenceUtil.getStringValueByKey(getActivity(),
						GlobalConfig.FILE_SYSTEM,
						GlobalConfig.APP_DEVICE_ID));

		// Type 1 replaces the list and any other value appends to it. For example, a refresh sends
		// page 0 and replaces the rows. A load-more then sends page 1 and appends. If that load
		// fails, pageIndex goes back to 0, so the next load-more asks for page 1 again.
		if (type == 1) {
			request = Downloader.getInstance(getActivity()).getRequest(
					Parsing.Paike_Video_List,
					params,
					new TypeToken<Result<LinkedList<PaikeItem>>>() {
					}, new OnNetResponseListener() {

						@SuppressWarnings("unchecked")
						@Override
						public <T> void onSuccess(Parsing parsingType, T response) {
							Result<LinkedList<PaikeItem>> result = (Result<LinkedList<PaikeItem>>) response;
							LinkedList<PaikeItem> content = result.getData();

							// The old rows are removed before the new page is added, so a refresh
							// replaces the list instead of growing it.
							paikeAdapter.removeData();
							paikeAdapter.notifyDataSetChanged();

							paikeAdapter.addItemTop(content);
							// Ends the pull-down header state that XListView started for this
							// refresh.
							multiColumnListView.stopRefresh();
							ll_progress.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onFailed(Parsing parsingType,
								String errorMsg) {
							ToastManager.getInstance(getActivity()).makeToast(
									errorMsg);
							multiColumnListView.stopRefresh();
							ll_progress.setVisibility(View.INVISIBLE);
						}
					});
		} else {

			request = Downloader.getInstance(getActivity()).getRequest(
					Parsing.Paike_Video_List,
					params,
					new TypeToken<Result<LinkedList<PaikeItem>>>() {
					}, new OnNetResponseListener() {

						@SuppressWarnings("unchecked")
						@Override
						public <T> void onSuccess(Parsing parsingType, T response) {
							Result<LinkedList<PaikeItem>> result = (Result<LinkedList<PaikeItem>>) response;
							LinkedList<PaikeItem> content = result.getData();

							// Ends the footer loading state before the new page is appended at the
							// end.
							multiColumnListView.stopLoadMore();
							paikeAdapter.addItemLast(content);
							paikeAdapter.notifyDataSetChanged();

							ll_progress.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onFailed(Parsing parsingType,
								String errorMsg) {
							ToastManager.getInstance(getActivity()).makeToast(
									errorMsg);
							// pageIndex was advanced before the request, so it is moved back and
							// the next load-more asks for the failed page again.
							pageIndex--;
							multiColumnListView.stopLoadMore();
							ll_progress.setVisibility(View.INVISIBLE);
						}
					});

		}
		// getRequest only builds the request; it is sent here, and the field keeps it for
		// cancelling in onDetach.
		Downloader.getInstance(getActivity()).getNetData(request);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels only the most recent request kept in the field.
		request.cancel();
		ll_progress.setVisibility(View.GONE);
	}

	// paike optation----------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.paike_fragment, null);
		// Fills every @ViewMapping field from rootView; it must come before the next lines, which
		// use paikeMenuBtn.
		ViewMappingUtil.mapView(this, rootView);
		initPhotoSelect();
		// The button starts hidden, though onActivityCreated still gives it this fragment as click
		// listener.
		paikeMenuBtn.setVisibility(View.GONE);
		return rootView;
	}

	/**
	 * 初始化拍照控件
	 */
	private void initPhotoSelect() {
		// PhotoSelect is given the screen height in pixels.
		int screenHeight = LayoutUtil.getLCDDM(getActivity()).heightPixels;
		mPhotoSelect = new PhotoSelect(this, screenHeight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suishoupaiMenuBtn:
			onPaikeMenuBtnClick();
			break;

		default:
			break;
		}
	}

	/**
	 * 拍摄按钮点击事件
	 */
	private void onPaikeMenuBtnClick() {

		mPhotoSelect.show();
	}

	/**
	 * 接收拍照或相册的返回结果，取第一张照片进入上传页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears earlier picks first, so photoFiles holds only what this result adds; a result
		// that is not RESULT_OK leaves it empty.
		mPhotoSelect.getPhotoFiles().clear();
		if (resultCode == Activity.RESULT_OK) {
			mPhotoSelect.onActivityResult(requestCode, resultCode, data);

			List<String> photoFiles = mPhotoSelect.getPhotoFiles();
			// Only the first path goes on to upload; if three files come back, only the one at
			// index 0 is used.
			if (photoFiles != null && photoFiles.size() > 0) {
				String photoFilePath = photoFiles.get(0);

				Intent intent = PaikeUploadActivity.getLaunchIntent(
						getActivity(), photoFilePath);
				startActivity(intent);

			}

		}
	}

	// --------------------------------------------------------------------
	// 下拉刷新
	@Override
	public void onRefresh() {
		SharedPreferences shares = getActivity().getSharedPreferences("setting",
				getActivity().MODE_PRIVATE);
		// The header shows the time stored by the previous refresh ("" the first time). The
		// current time is saved only after that, so the label gives the last refresh, not this
		// one.
		multiColumnListView.setRefreshTime(shares.getString("freshTime_zk", ""));
		SharedPreferences.Editor editor = shares.edit();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeStr = sdf.format(date);
		editor.putString("freshTime_zk", timeStr);
		// commit writes the preference synchronously before the reload starts.
		editor.commit();
		// A refresh always starts again from page 0.
		pageIndex = 0;

		getPaikeItemsByNetWork(1);
	}

	// 加载下一页
	@Override
	public void onLoadMore() {
		// The page is advanced before the request; the failure callback moves it back.
		pageIndex++;
		getPaikeItemsByNetWork(2);
	}
}

/*
 * Acts as the left slide-out menu for ScrollFragment: it inflates the menu layout, finds its grid,
 * and fills the grid from the Constants menu icon and name arrays, sized using the screen height.
 * It names the activity's left and right views and their paddings. A tap on a grid item reports
 * the position to the host activity, which onAttach requires to implement
 * OnArticleSelectedListener, and then scrolls to the right view. isBeginAtLeft uses a stored flag
 * so the menu starts open only while that flag is unset.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prirovik.framework.R;
import com.prirovik.framework.common.Constants;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.LayoutUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.XHCBApplicationBase;

public class MenuLeftFragment extends ScrollFragment {
	private OnArticleSelectedListener mListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_left, container, false);
	}

	@Override
	protected void initViewData() {
	 
		// The screen height in pixels goes to the adapter, which gets no other size.
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		mHomeMenuListAdapter = new MenuListAdapter(getActivity(),
				Constants.menu_icon_nev, Constants.menu_name_nev,
				R.layout.menu_nev_left_item, displayMetrics.heightPixels);
		mGridMenuListView.setAdapter(mHomeMenuListAdapter);

	}

	protected void getMeter() {
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		Log.e("pix", displayMetrics.heightPixels + "-" + displayMetrics.widthPixels);
	}

	private GridView mGridMenuListView;
	private MenuListAdapter mHomeMenuListAdapter;

	@Override
	protected void findViews() {
		// getView is non-null here only after onCreateView has returned the inflated layout.
		mGridMenuListView = (GridView) getView().findViewById(
				R.id.left_menu_gridview);

	}

	private static final String TAG = "MenuLeftFragment";

	@Override
	protected boolean isBeginAtLeft() {
		final String hasInit = SharedPreferenceUtil.getStringValueByKey(
				XHCBApplicationBase.getInstance(), GlobalConfig.FILE_SYSTEM,
				GlobalConfig.KEY_HASINIT);
		// Returns true only on the first call ever, storing "1" so that every later call returns
		// false. If no value is stored, hasInit is assumed non-null here.
		if (hasInit.equalsIgnoreCase("1")) {
			return false;
		} else {
			SharedPreferenceUtil.saveValue(
					XHCBApplicationBase.getInstance(), GlobalConfig.FILE_SYSTEM,
					GlobalConfig.KEY_HASINIT, "1");
			return true;
		}
	}

	@Override
	protected int initLeftViewRightPadding() {

		// The left view leaves a right margin of CONTENT_WIDTH_WHEN_SHOW_MENU, converted from dip
		// to pixels, so part of the content stays visible while the menu is open.
		return LayoutUtil.GetPixelByDIP(getActivity(), CONTENT_WIDTH_WHEN_SHOW_MENU);
	}

	@Override
	protected int initRightViewLeftPadding() {

		return 0;
	}

	@Override
	protected View initLeftView() {
		// Both views are looked up in the activity's layout rather than the fragment's, so the
		// host layout must contain menu_left and home_content.
		return getActivity().findViewById(R.id.menu_left);
	}

	@Override
	protected View initRightView() {
		return getActivity().findViewById(R.id.home_content);
	}

	@Override
	protected void setViewActions() {
		mGridMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The host is notified first, and the menu then slides away to show the content.
				mListener.onArticleSelected(position);
				scrollToRightView();
			}

		});

	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with a message naming the activity, instead of failing later on
			// the first tap.
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() 
					+ " must implement OnArticleSelectedListener");
		}
	}
	public interface OnArticleSelectedListener {
		public void onArticleSelected(int position);
	}
}

/*
 * Base fragment for the home content screens. It sets up a title bar whose text comes from the
 * subclass and whose left and right menu buttons forward clicks to the hosting HomeActivity. It
 * also shows or hides a loading view that subclasses assign to mLoadingLayout.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.prirovik.framework.R;

public abstract class CommonContentFragment extends Fragment implements HomeContentInterActor {
	/**
	 * Assigned by subclasses once their views exist; showLoading and hideLoading do nothing while
	 * it is null.
	 */
	public View mLoadingLayout;
	public View mNetErrorLayout;
	public interface ContentTitleMenuClick {
		void leftMenuClick();

		void rightMenuClick();
	}

	private View mLeftMenu;
	private TextView mTitle;
	private View mRightMenu;
	private ContentTitleMenuClick menuClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_no_tab_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before setText and addMenuAction, which both use the views it finds.
		findTitleBar(view);
		mTitle.setText(setTitle());
		addMenuAction();
		// The host activity must be a HomeActivity, or this cast throws ClassCastException. The
		// click listeners read menuClick only when tapped, so assigning it after addMenuAction
		// still works.
		menuClick = (HomeActivity) getActivity();
	}

	/**
	 * Supplies the text shown in the title bar; it is read once, in onViewCreated.
	 */
	public abstract String setTitle();

	private void addMenuAction() {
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

	public void findTitleBar(View view) {
		mLeftMenu = view.findViewById(R.id.top_title_left);
		mRightMenu = view.findViewById(R.id.top_title_right);
		mTitle = (TextView) view.findViewById(R.id.top_title_center);
	}

	protected void showLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			if (mLoadingLayout.findViewById(R.id.head_progressDot) != null) {
				mLoadingLayout.findViewById(R.id.head_progressDot).setAnimation(
						AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_rotate));
				mLoadingLayout.findViewById(R.id.head_progressDot).getAnimation().start();
			}
		}
	}

	protected void hideLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.GONE);
			if (mLoadingLayout.findViewById(R.id.head_progressDot) != null) {
				try {
					// getAnimation returns null if no animation was set; the exception that
					// follows is printed instead of being thrown.
					mLoadingLayout.findViewById(R.id.head_progressDot).getAnimation().reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

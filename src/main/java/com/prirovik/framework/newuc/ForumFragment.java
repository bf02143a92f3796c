/*
 * Forum screen fragment that inflates the forum layout and wires its two top buttons to the host
 * activity's left and right menus. It implements HomeContentInterActor, but shouldIntercept is
 * only ever set to false, so isTouchIntercept never claims a touch.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirovik.framework.R;

public class ForumFragment extends Fragment implements HomeContentInterActor {
	/**
	 * Set to false by both onShow and onHide, and assigned nowhere else.
	 */
	private boolean shouldIntercept;
	private String TAG = "HomeBusForumFragment";
	private ImageView mMainMenuButton;
	private ImageView mUserButton;

	@Override
	public void onShow() {
		shouldIntercept = false;
	}

	@Override
	public void onHide() {
		shouldIntercept = false;
	}

	@Override
	public boolean isTouchIntercept(MotionEvent ev, int moveDistance) {
		return shouldIntercept;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView is already set here because onCreateView ran earlier, so the views can be found
		// before the super call.
		initViews();
		setViewActions();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void setViewActions() {
		// Both listeners cast the host to HomeActivity, so any other host activity throws
		// ClassCastException when a button is clicked.
		mUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).displayRightMenu();
			}
		});
		mMainMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).displayLeftMenu();
			}
		});
	}

	private void initViews() {
		mMainMenuButton = (ImageView) getView().findViewById(R.id.main_top_menu_btn);
		mUserButton = (ImageView) getView().findViewById(R.id.main_top_user_btn);
	}
}

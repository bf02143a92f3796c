/*
 * Technology channel built on CommonContentFragment2; it supplies its title from string resources
 * and the fixed menu id "222", and does nothing on show, on hide or for touch interception.
 */
package com.prirovik.framework.newuc;

import android.view.MotionEvent;

import com.prirovik.framework.R;

/**
 * 技术频道
 * 
 */
public class TechnologyFragment extends CommonContentFragment2 {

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
	public String setTitle() {

		return getResources().getString(R.string.main_page_technology);
	}

	@Override
	public String getMenuId() {
		return "222";
	}

}

/*
 * Supplies a content page whose title comes from a string resource and whose menu id is "221",
 * with empty show and hide hooks and no touch interception.
 */
package com.prirovik.framework.newuc;

import android.view.MotionEvent;

import com.prirovik.framework.R;

public class ZKLectureRoomFragment extends CommonContentFragment2 {

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public boolean isTouchIntercept(MotionEvent ev, int moveDistance) {

		return false;
	}

	@Override
	public String setTitle() {
		return getResources().getString(R.string.main_page_lectrue);
	}
	
	@Override
	public String getMenuId() {	
		return "221";
	}



}

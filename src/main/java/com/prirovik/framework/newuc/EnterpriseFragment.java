/*
 * Content fragment for menu id "223" that takes its title from a string resource. Its show and
 * hide hooks do nothing, and isTouchIntercept always returns false, so it never claims a touch.
 */
package com.prirovik.framework.newuc;

import android.view.MotionEvent;

import com.prirovik.framework.R;

public class EnterpriseFragment extends CommonContentFragment2 {

	@Override
	public void onShow() {}

	@Override
	public void onHide() {}

	@Override
	public boolean isTouchIntercept(MotionEvent ev, int moveDistance) {
		return false;
	}

	@Override
	public String setTitle() {
		return getResources().getString(R.string.main_page_enterprise);
	}

	@Override
    public String getMenuId() {
        return "223";
    }	
	
}

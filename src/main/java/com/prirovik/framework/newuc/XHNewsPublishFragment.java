/*
 * Page fragment for menu id "86". It keeps the inherited top-scroll service running only while the
 * page is visible and shuts it down when the page is hidden or stopped.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.util.Log;

public class XHNewsPublishFragment extends CommonTabPageFragment{

	@Override
	public String getMenuId() {
		return "86";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Scrolling is set up once the activity exists, before visibility changes start or stop
		// it.
		initViewPagerScroll();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			topScrollService();
		}else{
			topScrollServiceShutdown();
		}
	}
	
	@Override
	public void onStop() {
		Log.d("myLog", "onStop");
		super.onStop();
		// Stopping also shuts down the scroll service, covering cases where no visibility change
		// arrives.
		topScrollServiceShutdown();
	}
}

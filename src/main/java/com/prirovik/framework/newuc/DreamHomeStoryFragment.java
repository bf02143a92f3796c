/*
 * Tab page that shows the shared news tab page for menu id "17".
 */
package com.prirovik.framework.newuc;

public class DreamHomeStoryFragment extends CommonTabPageFragment {

	@Override
	public String getMenuId() {
		return "17";
	}
}

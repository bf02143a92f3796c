/*
 * Tab page that shows the shared news tab page for menu id "18".
 */
package com.prirovik.framework.newuc;

public class DreamHomeNewspaperFragment extends CommonTabPageFragment {

	@Override
	public String getMenuId() {
		return "18";
	}
}

/*
 * Keeps ZKZW_TZSPFragment as it is and overrides only the menu id and getUrl.
 */
package com.prirovik.framework.newuc;

/**
 * 网上办事：与投资审批相同的 WebView 页面，页面加载完之前显示 loading
 */
public class ZKZW_NetWorkFragment extends ZKZW_TZSPFragment {

	@Override
	public String getMenuId() {
		return "217";
	}

	@Override
	protected String getUrl() {
		return "http://services.portal.example/portal/wsbs/index.seam";
	}
}

/*
 * Extends ZKZW_NetWorkFragment yet overrides both of its members, so only ZKZW_TZSPFragment
 * behaviour stays shared.
 */
package com.prirovik.framework.newuc;

/**
 * 部门直通车：WebView 页面
 */
public class ZKZW_ZTCFragment extends ZKZW_NetWorkFragment {

	@Override
	public String getMenuId() {
		return "220";
	}

	@Override
	protected String getUrl() {
		return "http://services.portal.example/portal/ztc/index.seam";
	}
}

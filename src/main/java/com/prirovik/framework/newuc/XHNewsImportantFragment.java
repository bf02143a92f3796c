/*
 * Reuses XHNewsPublishFragment unchanged except for the menu id it returns.
 */
package com.prirovik.framework.newuc;

/**
 * 新华资讯 · 新华社发布（轮播与列表同广东发布）
 */
public class XHNewsImportantFragment extends XHNewsPublishFragment {

	@Override
	public String getMenuId() {
		return "88";
	}
}

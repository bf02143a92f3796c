/*
 * Same as XHNewsPublishFragment; only the returned menu id differs.
 */
package com.prirovik.framework.newuc;

/**
 * 新华资讯 · 中国网事（轮播与列表同广东发布）
 */
public class XHNewsTodayHostFragment extends XHNewsPublishFragment {

	@Override
	public String getMenuId() {
		return "87";
	}
}

/*
 * Gson model of a picture set: an HTML body plus a list of items, each holding an array of URLs.
 */
package com.prirovik.framework.bean;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 图组（拍客作品）详情：正文与各张图片
 */
public class TuzuContent {
	@Expose
	@SerializedName("content")
	private String content;

	@Expose
	@SerializedName("tuzuItems")
	private List<TuzuItem> tuzuItems;

	public String getContent() {
		return content;
	}

	public List<TuzuItem> getTuzuItems() {
		return tuzuItems;
	}

	/**
	 * 一张图片（或视频），url 为完整地址
	 */
	public static class TuzuItem {
		/**
		 * The value is an array per item; TuzuPagerAdapter shows only element 0.
		 */
		@Expose
		@SerializedName("url")
		private String[] url;

		public String[] getUrl() {
			return url;
		}
	}
}

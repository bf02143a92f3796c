/*
 * Gson model of a news list reply holding two lists of News, each null when its key is absent from
 * the JSON.
 */
package com.prirovik.framework.bean;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新闻列表的返回：头条（轮播）与普通列表
 */
public class NewsDataContent {
	@Expose
	@SerializedName("topNewsList")
	private List<News> topNewsList;

	@Expose
	@SerializedName("newsList")
	private List<News> newsList;

	public List<News> getTopNewsList() {
		return topNewsList;
	}

	public List<News> getNewsList() {
		return newsList;
	}
}

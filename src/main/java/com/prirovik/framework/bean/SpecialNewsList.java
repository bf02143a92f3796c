package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 对应于特色栏目中点击获取数据的返回 newsClientService.queryTopicList()
 */
public class SpecialNewsList {

	/**
	 * 特色内容、直播、活动3条一组
	 */
	@Expose
	@SerializedName("specialNewsList")
	private List<News> specialNews;

	/**
	 * @return the specialNews
	 */
	public List<News> getSpecialNews() {
		return specialNews;
	}

	/**
	 * @param specialNews
	 *            the specialNews to set
	 */
	public void setSpecialNews(List<News> specialNews) {
		this.specialNews = specialNews;
	}

}

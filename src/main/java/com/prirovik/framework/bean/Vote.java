/*
 * Gson model of a vote entry: title, homeImg and url can be set, while startTime and endTime are
 * read-only.
 */
package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 投票活动
 */
public class Vote {
	@Expose
	@SerializedName("title")
	private String title;

	/**
	 * Start and end times are kept as raw strings; no parsing or ordering check happens here.
	 */
	@Expose
	@SerializedName("startTime")
	private String startTime;

	@Expose
	@SerializedName("endTime")
	private String endTime;

	@Expose
	@SerializedName("homeImg")
	private String homeImg;

	@Expose
	@SerializedName("url")
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getHomeImg() {
		return homeImg;
	}

	public void setHomeImg(String homeImg) {
		this.homeImg = homeImg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

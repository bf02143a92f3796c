/*
 * Gson model pairing a boxed id, which can be set and is null when absent, with a read-only
 * videoUrl string.
 */
package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 视频新闻：getNews 返回的视频地址
 */
public class VideoNews {
	@Expose
	@SerializedName("id")
	private Integer id;

	@Expose
	@SerializedName("videoUrl")
	private String videoUrl;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}

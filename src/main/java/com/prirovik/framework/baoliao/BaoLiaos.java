/*
 * Gson model of one report item, read from the JSON keys named by @SerializedName; id, type, title
 * and homeImg can also be set, while content is read-only.
 */
package com.prirovik.framework.baoliao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 报料：type 1 文字，3 图片，4 视频（homeImg 为 封面;视频）
 */
public class BaoLiaos {
	/**
	 * Boxed, so an id missing from the JSON stays null rather than 0.
	 */
	@Expose
	@SerializedName("id")
	private Integer id;

	/**
	 * Primitive, so a missing type reads as 0.
	 */
	@Expose
	@SerializedName("type")
	private int type;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("content")
	private String content;

	@Expose
	@SerializedName("homeImg")
	private String homeImg;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getHomeImg() {
		return homeImg;
	}

	public void setHomeImg(String homeImg) {
		this.homeImg = homeImg;
	}
}

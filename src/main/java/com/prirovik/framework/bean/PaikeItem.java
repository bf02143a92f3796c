/*
 * Gson model of one listed item: id, title and picUrl are strings, and width is an int.
 */
package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 拍客/播客列表中的一项
 */
public class PaikeItem {
	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("picUrl")
	private String picUrl;

	/**
	 * Primitive, so a width missing from the JSON reads as 0; it has a getter but no setter.
	 */
	@Expose
	@SerializedName("width")
	private int width;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getWidth() {
		return width;
	}
}

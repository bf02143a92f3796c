/*
 * Gson model of a version check reply; only url can be set, while oldV, newV and remark are filled
 * solely from the JSON.
 */
package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * getTheNewestVersion 的返回：url 为空表示已是最新版本
 */
public class AppVersionDto {
	@Expose
	@SerializedName("url")
	private String url;

	/**
	 * Version strings stay as text and are not compared here.
	 */
	@Expose
	@SerializedName("oldV")
	private String oldV;

	@Expose
	@SerializedName("newV")
	private String newV;

	@Expose
	@SerializedName("remark")
	private String remark;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOldV() {
		return oldV;
	}

	public String getNewV() {
		return newV;
	}

	public String getRemark() {
		return remark;
	}
}

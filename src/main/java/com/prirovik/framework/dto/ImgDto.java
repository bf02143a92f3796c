/*
 * Gson model with a single settable string field mapped from the des key.
 */
package com.prirovik.framework.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 引导页图片
 */
public class ImgDto {
	@Expose
	@SerializedName("des")
	private String des;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}

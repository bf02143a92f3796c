/*
 * Generic envelope of a server reply: an Integer status and a payload of type T.
 */
package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prirovik.framework.util.GlobalConfig;

/**
 * 服务器返回的通用结构 {"status":1|0,"data":...}，status 为 1 表示成功。
 */
public class Result<T> {
	@Expose
	@SerializedName("status")
	private Integer status;

	@Expose
	@SerializedName("data")
	private T data;

	/**
	 * Calling equals on the boxed status means a missing status (null) never counts as success.
	 */
	public boolean isSuccess() {
		return GlobalConfig.SUCCESS.equals(status);
	}

	public T getData() {
		return data;
	}
}

package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 点评实体类
 */
public class Recommend {
	/**
	 * Fields are filled only by JSON deserialization, since there are no setters.
	 */
	@Expose
	@SerializedName("id")
	private String id;
	
	/**
	 * 点评人
	 */
	@Expose
	@SerializedName("user")
	private String user;
	
	/**
	 * 点评内容
	 */
	@Expose
	@SerializedName("content")
	private String content;
	
	/**
	 * 点评时间
	 */
	@Expose
	@SerializedName("createTime")
	private String createTime;

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

}

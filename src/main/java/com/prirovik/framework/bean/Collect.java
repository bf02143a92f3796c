package com.prirovik.framework.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A saved news item, keyed by the hash of its URL.
 */
@DatabaseTable(tableName = "py_news_collect")
public class Collect {
	@DatabaseField(id = true)
	private String id;
	@DatabaseField(columnName = "news_url")
	private String url;
	@DatabaseField(columnName = "news_title")
	private String newsTitle;
	@DatabaseField(columnName = "collectTime")
	private String collectTime;
	@DatabaseField(columnName = "type")
	private int type;
	@DatabaseField(columnName="newsId")
	private String newsId;
	/**
	 * SimpleDateFormat is not thread-safe and this instance is shared.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public Collect() {}

	public Collect(String url, String title, int type, String newsId) {
		// The id is String.valueOf(url.hashCode()), so the same URL always maps to the same row.
		// It must match getIdByUrl. Distinct URLs can collide, and a null url throws.
		this.id = url.hashCode()+"";
		this.url = url;
		this.newsTitle = title;
		this.collectTime = sdf.format(new Date());
		this.type = type;
		this.newsId = newsId;
	}

	/**
	 * Lets callers look up or delete a row from a URL without building a Collect.
	 */
	public static String getIdByUrl(String url) {
		return url.hashCode()+"";
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the newsTitle
	 */
	public String getNewsTitle() {
		return newsTitle;
	}

	/**
	 * @param newsTitle
	 *            the newsTitle to set
	 */
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	/**
	 * @return the collectTime
	 */
	public String getCollectTime() {
		return collectTime;
	}

	/**
	 * @param collectTime
	 *            the collectTime to set
	 */
	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Collect [id=" + id + ", url=" + url + ", newsTitle="
		        + newsTitle + ", collectTime=" + collectTime + ", type=" + type
		        + "]";
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

}

package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home page blocks as returned by the server. Each section has a list of head items and one focus
 * item. topFocusNews breaks that pattern and is a list.
 */
public class HomeNews {

	/**
	 * 最新头新闻
	 */
	@Expose
	@SerializedName("commonHeadNews")
	private List<News> commonHeadNews;
	
	/**
	 * 最新焦点新闻
	 */
	@Expose
	@SerializedName("commonFocusNews")
	private News commonFocusNews;

	/**
	 * 热点头新闻
	 */
	@Expose
	@SerializedName("hotHeadNews")
	private List<News> hotHeadNews;
	
	/**
	 * 热点焦点新闻
	 */
	@Expose
	@SerializedName("hotFocusNews")
	private News hotFocusNews;

	/**
	 * 视频头新闻
	 */
	@Expose
	@SerializedName("videoHeadNews")
	private List<News> videoHeadNews;
	
	/**
	 * 视频焦点新闻
	 */
	@Expose
	@SerializedName("videoFocusNews")
	private News videoFocusNews;
	
	/**
	 * Unlike the other focus fields, this one is a list.
	 */
	@Expose
	@SerializedName("topFocusNews")
	private List<News> topFocusNews;
	
	/**
	 * 图片新闻焦点新闻
	 */
	@Expose
	@SerializedName("bottomFocusNews")
	private News bottomFocusNews;
	
	
	
	/**
	 * 图片新闻头新闻
	 */
	@Expose
	@SerializedName("bottomHeadNews")
	private List<News> bottomHeadNews;


	public List<News> getTopFocusNews() {
		return topFocusNews;
	}

	public void setTopFocusNews(List<News> topFocusNews) {
		this.topFocusNews = topFocusNews;
	}

	public News getBottomFocusNews() {
		return bottomFocusNews;
	}

	public void setBottomFocusNews(News bottomFocusNews) {
		this.bottomFocusNews = bottomFocusNews;
	}

	public List<News> getBottomHeadNews() {
		return bottomHeadNews;
	}

	public void setBottomHeadNews(List<News> bottomHeadNews) {
		this.bottomHeadNews = bottomHeadNews;
	}

	/**
	 * @return the hotHeadNews
	 */
	public List<News> getHotHeadNews() {
		return hotHeadNews;
	}

	/**
	 * @param hotHeadNews
	 *            the hotHeadNews to set
	 */
	public void setHotHeadNews(List<News> hotHeadNews) {
		this.hotHeadNews = hotHeadNews;
	}

	/**
	 * @return the hotFocusNews
	 */
	public News getHotFocusNews() {
		return hotFocusNews;
	}

	/**
	 * @param hotFocusNews
	 *            the hotFocusNews to set
	 */
	public void setHotFocusNews(News hotFocusNews) {
		this.hotFocusNews = hotFocusNews;
	}

	/**
	 * @return the videoHeadNews
	 */
	public List<News> getVideoHeadNews() {
		return videoHeadNews;
	}

	/**
	 * @param videoHeadNews
	 *            the videoHeadNews to set
	 */
	public void setVideoHeadNews(List<News> videoHeadNews) {
		this.videoHeadNews = videoHeadNews;
	}

	/**
	 * @return the videoFocusNews
	 */
	public News getVideoFocusNews() {
		return videoFocusNews;
	}

	/**
	 * @param videoFocusNews
	 *            the videoFocusNews to set
	 */
	public void setVideoFocusNews(News videoFocusNews) {
		this.videoFocusNews = videoFocusNews;
	}

	/**
	 * @return the commonFocusNews
	 */
	public News getCommonFocusNews() {
		return commonFocusNews;
	}

	/**
	 * @param commonFocusNews
	 *            the commonFocusNews to set
	 */
	public void setCommonFocusNews(News commonFocusNews) {
		this.commonFocusNews = commonFocusNews;
	}

	/**
	 * @return the commonHeadNews
	 */
	public List<News> getCommonHeadNews() {
		return commonHeadNews;
	}

	/**
	 * @param commonHeadNews
	 *            the commonHeadNews to set
	 */
	public void setCommonHeadNews(List<News> commonHeadNews) {
		this.commonHeadNews = commonHeadNews;
	}

	
}

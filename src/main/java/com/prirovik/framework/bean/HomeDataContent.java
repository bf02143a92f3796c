package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页的数据对象（呈现展示）
 */
public class HomeDataContent {
	
	/**
	 * Null when the key is absent from the JSON, like the other lists.
	 */
	@Expose
	@SerializedName("imgList")
	private List<News> imgList;

	/**
	 * 最新头新闻+焦点新闻三条一组
	 */
	@Expose
	@SerializedName("hotNewsList")
	private List<News> hotNewsList;

	/**
	 * 视频新闻+头新闻+焦点新闻+其他新闻（单张图片）+其他新闻
	 */
	@Expose
	@SerializedName("videoList")
	private List<News> videoList;
	
	
	/**
	 * 特色内容、直播、活动3条一组
	 */
	
	@Expose
	@SerializedName("specialList")
	private List<News> specialList;

	/**
	 * @return the imgList
	 */
	public List<News> getImgList() {
		return imgList;
	}

	/**
	 * @param imgList
	 *            the imgList to set
	 */
	public void setImgList(List<News> imgList) {
		this.imgList = imgList;
	}

	/**
	 * @return the hotNewsList
	 */
	public List<News> getHotNewsList() {
		return hotNewsList;
	}

	/**
	 * @param hotNewsList
	 *            the hotNewsList to set
	 */
	public void setHotNewsList(List<News> hotNewsList) {
		this.hotNewsList = hotNewsList;
	}

	/**
	 * @return the videoList
	 */
	public List<News> getVideoList() {
		return videoList;
	}

	/**
	 * @param videoList
	 *            the videoList to set
	 */
	public void setVideoList(List<News> videoList) {
		this.videoList = videoList;
	}

	/**
	 * @return the specialList
	 */
	public List<News> getSpecialList() {
		return specialList;
	}

	/**
	 * @param specialList the specialList to set
	 */
	public void setSpecialList(List<News> specialList) {
		this.specialList = specialList;
	}

}

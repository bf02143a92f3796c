/*
 * Pairs one News item with an Integer position type for home-page display; both fields start null.
 */
package com.prirovik.framework.bean;

/**
 * 首页数据展示对象
 */
public class HomeDataFormat {
	private Integer positionType;
	private News news;

	
	public Integer getPositionType() {
		return positionType;
	}

	public void setPositionType(Integer positionType) {
		this.positionType = positionType;
	}

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

}

/*
 * Gson maps these fields from server JSON by their SerializedName keys. newsShowStyle has no
 * annotations and starts as DEFAULT, so only client code sets it. getSpecial works out its answer
 * from the special flag together with topicId, and getHomeImg turns the comma-separated relative
 * image list into an array of absolute URLs built on SERVER_URL.
 */
package com.prirovik.framework.bean;

import com.prirovik.framework.common.CommonUrlParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新闻的对象
 */
public class News {
	/**
	 * 新闻id
	 */
	@Expose
	@SerializedName("id")
	private Integer id;

	/**
	 * 首页新闻的图片
	 */
	@Expose
	@SerializedName("homeImg")
	private String homeImg;

	/**
	 * 新闻标题
	 */
	@Expose
	@SerializedName("title")
	private String title;

	/**
	 * 新闻摘要
	 */
	@Expose
	@SerializedName("abstractContent")
	private String abstractContent;

	/**
	 * 评论数目
	 */
	@Expose
	@SerializedName("reviewNum")
	private Integer reviewNum;


	/**
	 * 是否是特殊的
	 */
	@Expose
	@SerializedName("special")
	private Boolean special = false;
	
	@Expose
	@SerializedName("topicId")
	private Integer topicId;
	
	
	/**
	 * Has no Gson annotations, so it keeps DEFAULT unless setNewsShowStyle is called.
	 */
	private NewsShowStyle newsShowStyle=NewsShowStyle.DEFAULT;
	
	/**
	 * 新闻属于哪种类型
	 */
	@Expose
	@SerializedName("type")
	private int type;
	
	/**
	 * 新闻属于哪个栏目
	 */
	@Expose
	@SerializedName("menuId")
	private Integer menuId;
	
	/**
	 * 是否是广告
	 */
	@Expose
	@SerializedName("advertising")
	private Boolean advertising;
	
	/**
	 * 广告地址
	 */
	@Expose
	@SerializedName("advertisingUrl")
	private String advertisingUrl;
	
	public String getAdvertisingUrl() {
		return advertisingUrl;
	}

	public void setAdvertisingUrl(String advertisingUrl) {
		this.advertisingUrl = advertisingUrl;
	}

	public Boolean getAdvertising() {
		return advertising;
	}

	public void setAdvertising(Boolean advertising) {
		this.advertising = advertising;
	}

	public Integer getMenuId() {
		return menuId;
	}

	public void setMenuId(Integer menuId) {
		this.menuId = menuId;
	}

	public NewsShowStyle getNewsShowStyle() {
		return newsShowStyle;
	}

	public void setNewsShowStyle(NewsShowStyle newsShowStyle) {
		this.newsShowStyle = newsShowStyle;
	}

	/**
	 * With special false, a topicId of 5 gives true, while a topicId of 0 or null gives false.
	 */
	public Boolean getSpecial() {
		// Special if the flag is set or topicId > 0; a missing topicId counts as none. A null
		// special throws on unboxing.
		if(!special && (getTopicId()==null || getTopicId()<=0)){
			return false;
		} else {
			return true;
		}
	}

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public void setSpecial(Boolean special) {
		this.special = special;
	}

	public Integer getReviewNum() {
		return reviewNum;
	}

	public void setReviewNum(Integer reviewNum) {
		this.reviewNum = reviewNum;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String[] getHomeImg() {
		
		// Each comma-separated entry gets SERVER_URL + "/xhcb/" in front: "a.jpg,b.jpg" becomes
		// [SERVER_URL/xhcb/a.jpg, SERVER_URL/xhcb/b.jpg]. A null homeImg gives a single entry
		// ending in "/xhcb/null".
		String homeImgTemp =CommonUrlParams.SERVER_URL + "/xhcb/"+ homeImg;
		homeImgTemp = homeImgTemp.replaceAll(",", ","+CommonUrlParams.SERVER_URL + "/xhcb/");
		
		
		return homeImgTemp.split(",");
	}

	public void setHomeImg(String homeImg) {
		this.homeImg = homeImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbstractContent() {
		return abstractContent;
	}

	public void setAbstractContent(String abstractContent) {
		this.abstractContent = abstractContent;
	}

	public int getType() {
		return type;
	}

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
		// Leaves out reviewNum, special, topicId, menuId, the advertising fields and
		// newsShowStyle.
		return "News [id=" + id + ", homeImg=" + homeImg + ", title=" + title
		        + ", abstractContent=" + abstractContent + ", type=" + type
		        + "]";
	}
}

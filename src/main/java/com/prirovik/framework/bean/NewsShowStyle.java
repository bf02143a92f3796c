/*
 * Lists the news display styles, each with an Integer code from 0 to 7 in the order they are
 * declared. int2Enum maps a code back to its constant, and value() returns the code.
 */
package com.prirovik.framework.bean;

/**
 * 如何显示新闻
 */
public enum NewsShowStyle {

	// 默认显示方式(根据服务器传回来的链接地址直接进行页面展示)
	DEFAULT(0),
	
	SPECIAL(1),

	// 上图下文(统一的加载图片的方式)
	TOP_IMAGE_DOWN_TITLE(2),
	
	// 特色栏目单张图片的新闻列表
	SPECIAL_SINGLEIMAGE(3),
	
	// 只有文字新闻列表
	ONLYTEXT(4),
	
	// 电话号码列表展示
	PHONELIST(5),
	
	// 新闻播报
	BOOK(6),
	
	// 单张图
	SINGLEIMAGE(7);
	
	private Integer enumValue = 0;

	private NewsShowStyle(Integer value) {
		this.enumValue = value;
	}

	/**
	 * Any code outside 0 to 7 gives DEFAULT: int2Enum(3) returns SPECIAL_SINGLEIMAGE, while
	 * int2Enum(9) and int2Enum(-1) return DEFAULT.
	 */
	public static NewsShowStyle int2Enum(int enumValue) {
		switch (enumValue) {
		case 0:
			return DEFAULT;
		case 1:
			return SPECIAL;
		case 2:
			return TOP_IMAGE_DOWN_TITLE;
		case 3:
			return SPECIAL_SINGLEIMAGE;
		case 4:
			return ONLYTEXT;
		case 5:
			return PHONELIST;
		case 6:
			return BOOK;
		case 7:
			return SINGLEIMAGE;
		default:
			return DEFAULT;
		}
	}

	public Integer value() {
		return this.enumValue;
	}

}

package com.prirovik.framework.common;

/**
 * 直接以 URL 请求的数据地址
 */
public class DownloadType {
	/** 当天启动图的文件名 {"status":"1","data":"<文件名>"}，图片在 /app/<文件名> */
	public static final String Welcome_PIC = CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action?opID=getWelcomePic";
	/** 当天天气 {"weatherinfo":{...}} */
	public static final String WEATHER = CommonUrlParams.SERVER_URL + "/data/cityinfo/101280301.html";
	/** 一周天气 */
	public static final String WEATHER_WEEK = CommonUrlParams.SERVER_URL + "/data/101280301.html";
}

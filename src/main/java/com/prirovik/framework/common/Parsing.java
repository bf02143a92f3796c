package com.prirovik.framework.common;

/**
 * Tags each request so a shared listener can tell which response arrived.
 */
public enum Parsing {

	PY_NEWS_HOT, PY_NEWS_TV, PHOTO_PY,NEWS_DETAIL, NEWS_TUZU,//资讯
	DEFAUL,//未定义
	XINHUA_INFORMATION_GUANGDONG_PUBLISH, //新华广东网
	XINHUA_INFORMATION_NEWS, //资讯
	XINHUA_INFORMATON_YAOQINGZHUANGONG, //要情专供
	MAINPAGE,//首页
	SPECIAL_LIST,//专题栏目列表页 SUBJECT_CATEGORY_LIST
	SPECIAL_DETAIL,//专题内容列表页SUBJECT
	PICPY,  //图文聘用界面
	WEATHER,   //气象台
	Paike_Video_List,//排客栏目下列表
	PAIKE_PUBLISH,//排客的投稿
	Normal_Video_Play,//普通的视频播放
	
}

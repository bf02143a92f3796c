package com.prirovik.framework.bean;

import java.util.List;

/**
 * 悬挂在位置地图上的拍客，用一个类来描述它
 */
public class Paike {

	/**
	 * 以n条数据形成一条组
	 */
	private List<PaikeItem> paikeItems;
}

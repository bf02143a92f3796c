/*
 * Shared numeric settings and resource-id tables for the app's menus. The menu and forum values
 * are plain int codes, and the Integer arrays pair string resources with drawable resources for
 * the left menu and the user-data menu. Each pair of arrays has equal lengths, 13 and 4, so one
 * index can be used for both. Everything is static and final, and nothing here runs code beyond
 * loading resource ids.
 */
package com.prirovik.framework.common;

import com.prirovik.framework.R;

public class Constants {

	// url response character minimum count
	public static final int CHARACTER_MINIMUM_COUNT = 16;

	// MENU_BLOCK_LIST
	public static final int MENU_MY_CONVERSATION = 0;
	/**
	 * These four codes take the distinct values 0 to 3.
	 */
	public static final int MENU_MY_FAVORITE = 1;
	public static final int MENU_MY_SETTING = 2;
	public static final int MENU_SETTING = 3;

	// FORUM_BLOCK_LIST dialog content
	public static final int FORUM_LIST = 0;
	/**
	 * Values for the forum dialog: 0 for the forum list, 1 for the sub-block list.
	 */
	public static final int SUB_BLOCK_LIST = 1;

	// upload image max size
	public static final int UPLOAD_IMAGE_MAX_SIZE = 100;
	
	// left menu item name nev
	public static final Integer[] menu_name_nev = { R.string.main_page_name,
		R.string.main_page_news,R.string.main_page_gov,R.string.main_page_service,
		R.string.main_page_xinhua,
		R.string.main_page_profe,
		R.string.main_page_lectrue,
		R.string.main_page_enterprise,
		R.string.main_page_invest,
		R.string.main_page_photo,R.string.main_page_goto,R.string.main_page_technology,
		R.string.main_page_newface
	};
	// left menu item icon nev
	public static final Integer[] menu_icon_nev = {
		
			R.drawable.menu_home_03,
			R.drawable.menu_news_03,
			R.drawable.menu_government_03,
			R.drawable.menu_services_03,
			R.drawable.menu_xinhua_03,
			R.drawable.menu_topic_03_03,
			R.drawable.menu_lectureroom,
			R.drawable.menu_qiye,
			R.drawable.menu_invest,
			R.drawable.menu_photo_03,
			R.drawable.menu_gotozk,
			R.drawable.menu_newtown,
			R.drawable.menu_newface
	};

	/**
	 * Four entries, matching the four icons in menu_icons_user_data below. All four of those icons
	 * use the same drawable.
	 */
	public static final Integer[] menu_name_user_data = { R.string.app_name,
			R.string.main_page_setting,
			R.string.main_page_pymj,R.string.main_page_weather
	};
	
	public static final Integer[] menu_icons_user_data = {
			R.drawable.nev_bar0, R.drawable.nev_bar0, R.drawable.nev_bar0,R.drawable.nev_bar0
		};
	
}

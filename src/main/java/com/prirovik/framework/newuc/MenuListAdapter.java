/*
 * Grid adapter over two parallel arrays of resource ids, icons and name strings, giving every cell
 * the same height.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;

/**
 * 侧边菜单的格子：图标加名称，格子高度按屏幕高度分配
 */
public class MenuListAdapter extends BaseAdapter {
	/** 一屏显示的格子行数 */
	private static final int ROWS_PER_SCREEN = 8;
	private final Context context;
	private final Integer[] icons;
	private final Integer[] names;
	private final int itemLayout;
	private final int itemHeight;

	public MenuListAdapter(Context context, Integer[] icons, Integer[] names, int itemLayout, int screenHeight) {
		this.context = context;
		this.icons = icons;
		this.names = names;
		this.itemLayout = itemLayout;
		// Integer division of the screen height: for example, 1920 / 8 = 240 pixels per cell, or
		// 1000 / 8 = 125.
		this.itemHeight = screenHeight / ROWS_PER_SCREEN;
	}

	@Override
	public int getCount() {
		// The count comes from names, so icons must be at least as long as names.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
			// Height is set only when a cell is inflated; recycled cells keep it, so it never
			// changes per position.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.menu_title)).setText(names[position]);
		return convertView;
	}
}

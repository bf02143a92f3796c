/*
 * Scroller whose every scroll runs for the duration given at construction, whatever duration the
 * caller asks for.
 */
package com.prirovik.framework.adapter;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller，用于放慢 ViewPager 的翻页
 */
public class ViewPagerScroller extends Scroller {
	private final int duration;

	public ViewPagerScroller(Context context, int duration) {
		super(context);
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
		// The caller's duration argument is dropped in favour of the fixed one.
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}
}

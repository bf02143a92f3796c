/*
 * Draws slideshow page dots in a given LinearLayout. setViewSwitcherTip rebuilds them for a page
 * count, and setCurrent then recolors them as pages change.
 */
package com.prirovik.framework.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.framework.R;
import com.prirovik.framework.util.LayoutUtil;

/**
 * 轮播图下方的圆点指示
 */
public class ViewSwitcherHelper {
	private final Context context;
	private final LinearLayout dotsLayout;

	public ViewSwitcherHelper(Context context, LinearLayout dotsLayout) {
		this.context = context;
		this.dotsLayout = dotsLayout;
	}

	/**
	 * 重建 count 个圆点，并选中 selected
	 */
	public void setViewSwitcherTip(int count, int selected) {
		dotsLayout.removeAllViews();
		// 8dp squares with a 4dp left gap; at density 2 that is 16px dots 8px apart.
		int size = LayoutUtil.GetPixelByDIP(context, 8);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			dotsLayout.addView(dot, params);
		}
		setCurrent(selected);
	}

	public void setCurrent(int position) {
		// A position outside the dot range leaves every dot normal.
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			((ImageView) dotsLayout.getChildAt(i)).setImageResource(
					i == position ? R.drawable.loading_dot_select : R.drawable.loading_dot_normal);
		}
	}
}

/*
 * A scrolling tab strip tied to one ViewPager. setViewPager builds one TextView tab per page from
 * the adapter's titles, and taps switch pages. Page changes recolor the tabs through
 * setCurrentItem, so the strip and the pager stay in step both ways.
 */
package com.prirovik.framework.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.framework.util.LayoutUtil;

/**
 * 标签栏：每页一个标签，文字取自 PagerAdapter.getPageTitle，点击切换页面，当前页高亮
 */
public class TabPageIndicator extends HorizontalScrollView {
	private final LinearLayout tabLayout;
	private ViewPager viewPager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		// HorizontalScrollView takes one child, so the tabs go in this inner row.
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any page listener set on the pager before.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
		tabLayout.removeAllViews();
		// The adapter must be set before this call. The tab count is read once, so later adapter
		// changes need another setViewPager.
		PagerAdapter adapter = pager.getAdapter();
		int padding = LayoutUtil.GetPixelByDIP(getContext(), 16);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied to a final local so each click listener keeps its own page.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Colors the tabs for the page already showing.
		setCurrentItem(pager.getCurrentItem());
	}

	private void setCurrentItem(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
			tab.setBackgroundColor(i == position ? Color.rgb(0x1E, 0x5A, 0xA8) : Color.TRANSPARENT);
		}
	}
}

/*
 * A ScrollView that stops intercepting any touch whose screen Y falls inside the visible vertical
 * span of a registered inner view, so that view can scroll itself. Other touches, and all touches
 * while no inner view is set, go through normal ScrollView interception.
 */
package com.prirovik.framework.newuc.paike;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CanInnerScrollScrollView extends ScrollView {

	private View innerScrollView;

	public CanInnerScrollScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CanInnerScrollScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CanInnerScrollScrollView(Context context) {
		super(context);
	}

	// 设置内部滚动的view
	public void setInnerScrollView(View view) {
		this.innerScrollView = view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 判断内部需要要滚动的view的位置，如果点击在内部滚动的view内，就让外部的界面不滚动
		if (innerScrollView != null) {
			Rect rect = new Rect();
			// Fills rect with the inner view's visible area in screen-based coordinates, to match
			// getRawY.
			innerScrollView.getGlobalVisibleRect(rect);

			// Only the vertical position is checked, and the bounds are strict, so a touch exactly
			// on the top or bottom edge is still intercepted.
			if (ev.getRawY() > rect.top && ev.getRawY() < rect.bottom) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}

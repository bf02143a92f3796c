/*
 * A ViewPager that decides, gesture by gesture, whether its parent may intercept touches.
 * onInterceptTouchEvent records the down point and classifies each move by its angle. onTouchEvent
 * then keeps the parent blocked while a horizontal move is in progress and releases it otherwise.
 */
package com.prirovik.framework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IViewPager extends ViewPager {
	// 记录ViewPager是否处于水平滑动
	private boolean mHorizontalMove = false;
	// 记录ViewPager是否处于垂直滑动
	private boolean mVerticalMove = false;
	// 记录手指按下时的横坐标X
	private float xDown;
	// 记录手指按下时的纵坐标Y
	private float yDown;
	// 记录手指移动时的Y坐标
	private float yMove;
	// 记录手指移动时的X坐标
	private float xMove;

	public IViewPager(Context context) {
		super(context);
	}

	public IViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Blocks the parent on every event up front; only a steep move below hands interception
		// back.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both flags are reset on each down, so one gesture's direction does not carry into
			// the next.
			mHorizontalMove = mVerticalMove = false;
			// 记录手指按下时的横坐标X
			xDown = ev.getX();
			// 记录手指按下时的纵坐标Y
			yDown = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = ev.getX();
			yMove = ev.getY();
			int distanceX = (int) (xMove - xDown);
			int distanceY = (int) (yMove - yDown);
			// Example: dx 30 and dy 40 give about 53 degrees, which counts as vertical. dx 40 and
			// dy 30 give about 37, which counts as horizontal. Equal distances give exactly 45,
			// which also counts as horizontal.
			double angle = this.getTrackerAngle(distanceX, distanceY);
			// 倾斜角大于45度说明是竖直滑动，否则为水平滑动
			if (angle > 45) {
				// 垂直滑动
				mVerticalMove = true;
				this.getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			} else {
				// 水平滑动
				mHorizontalMove = true;
			}

			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 获取通过屏幕触摸事件构成斜线的倾斜角
	 * 
	 * @param xDistance
	 *            水平距离
	 * @param yDistance
	 *            竖直距离
	 * @return 触摸事件所走过的轨迹构成斜线后的倾斜角
	 */
	double getTrackerAngle(int xDistance, int yDistance) {
		// Taking absolute values keeps the result between 0 and 90 degrees whatever the swipe
		// direction.
		double x = Math.abs(xDistance);
		double y = Math.abs(yDistance);
		return Math.atan2(y, x) / Math.PI * 180;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHorizontalMove) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				this.getParent().requestDisallowInterceptTouchEvent(true);
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}

			return super.onTouchEvent(ev);
		} else {
			this.getParent().requestDisallowInterceptTouchEvent(false);
		}
		// When no horizontal move has been flagged, the event is not consumed.
		return false;
	}
}

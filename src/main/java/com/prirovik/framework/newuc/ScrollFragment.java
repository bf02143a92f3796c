/*
 * Base fragment for a two-pane screen where a left view slides in and out by changing its
 * LinearLayout leftMargin, while a right view fills the rest of the screen. onActivityCreated runs
 * a fixed order: the subclass supplies both views, their widths are sized from the screen width
 * minus the subclass paddings, the left view is placed at its start side, and then the subclass
 * hooks run. ScrollTask moves the margin step by step between leftEdge, where the left view is
 * hidden, and rightEdge 0, where it is shown. isLeftViewVisible records the side last reached, and
 * userVisible gates every margin change.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout.LayoutParams;

import com.prirovik.framework.util.LayoutUtil;

/**
 * 
 * 可适用于拖拽
 * 
 */
public abstract class ScrollFragment extends Fragment {
	public static final int SNAP_VELOCITY = 200;
	/**
	 * Size of one scroll step in dip; it is turned into pixels before each scroll.
	 */
	public static final int SCROLL_SPEED = 25;
	public static final int CONTENT_WIDTH_WHEN_SHOW_MENU = 40;
	private Activity mContext = null;
	private View leftView;
	private View rightView;
	private LayoutParams leftViewParams;
	private LayoutParams rightViewParams;
	/**
	 * Most negative leftMargin, reached when the left view is pushed out; set in initScrollValues.
	 */
	private int leftEdge;
	private int rightEdge = 0;
	/**
	 * While false, scrolling and the margin setters leave leftViewParams unchanged.
	 */
	private boolean userVisible = true;

	private int leftViewRightPadding = 0;
	private int rightViewLeftPadding;
	private int screenWidth;

	/**
	 * initScrollView must run before initScrollValues, because the sizing reads the layout params
	 * of the views it returns.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		initScrollView();
		initScrollValues();
		findViews();
		initViewData();
		setViewActions();
	}

	protected void initScrollValues() {
		WindowManager window = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = window.getDefaultDisplay().getWidth();
		initLeftViewValues();
		initRightViewValues();
		// Example: with screenWidth 1080, right padding 120 and left padding 200, the left width
		// is 880 and leftEdge is 120 - 880 = -760, so 120 px of the left view stay visible when it
		// is hidden. The right view is 960 wide.
		leftEdge = rightViewLeftPadding - leftViewParams.width;
		rightEdge = 0;
		leftViewParams.leftMargin = isBeginAtLeft() ? rightEdge : leftEdge;
		// Read from the margin just set: isBeginAtLeft may answer only once (MenuLeftFragment).
		isLeftViewVisible = leftViewParams.leftMargin == rightEdge;
	}

	private void initRightViewValues() {
		rightViewLeftPadding = initRightViewLeftPadding();
		rightViewParams = (LayoutParams) rightView.getLayoutParams();
		rightViewParams.width = screenWidth - rightViewLeftPadding;
	}

	private void initLeftViewValues() {
		leftViewRightPadding = initLeftViewRightPadding();
		leftViewParams = (LayoutParams) leftView.getLayoutParams();
		leftViewParams.width = screenWidth - leftViewRightPadding;
	}

	/**
	 * The right view is requested before the left one, so subclasses can rely on that order.
	 */
	protected void initScrollView() {
		rightView = initRightView();
		leftView = initLeftView();
	}

	public int getLeftEdge() {
		return leftEdge;
	}

	public void setLeftEdge(int leftEdge) {
		this.leftEdge = leftEdge;
	}

	public int getRightEdge() {
		return rightEdge;
	}

	public void setRightEdge(int rightEdge) {
		this.rightEdge = rightEdge;
	}

	protected void initValues() {

	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getLeftViewPadding() {
		return leftViewRightPadding;
	}

	public void setLeftViewPadding(int menuPadding) {
		this.leftViewRightPadding = menuPadding;
	}

	public LayoutParams getLeftViewParams() {
		return leftViewParams;
	}

	/**
	 * Only the params object changes; setLeftViewLayoutParams must be called for the view to show
	 * the new margin.
	 */
	public void setLeftViewParamsLeft(int leftMargin) {
		if (isUserVisible()) {
			leftViewParams.leftMargin = leftMargin;
		}
	}

	public void setLeftViewParamsRight(int rightMargin) {
		if (isUserVisible()) {
			leftViewParams.rightMargin = rightMargin;
		}
	}

	/**
	 * A positive step moves the margin toward rightEdge, which shows the left view.
	 */
	protected void scrollToLeftView() {
		new ScrollTask().execute(LayoutUtil.GetPixelByDIP(mContext,
				SCROLL_SPEED));
	}

	/**
	 * A negative step moves the margin toward leftEdge, which hides the left view.
	 */
	protected void scrollToRightView() {
		new ScrollTask().execute(-LayoutUtil.GetPixelByDIP(mContext,
				SCROLL_SPEED));
	}

	public boolean isUserVisible() {
		return userVisible;
	}

	protected void setUserVisible(boolean isVisible) {
		userVisible = isVisible;
	}

	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			int leftMargin = leftViewParams.leftMargin;
			if (isUserVisible()) {
				// 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
				while (true) {
					// Example with a 50 px step from -760: -710, -660 and so on are published
					// until a value passes 0. That value is clamped to 0 and not published;
					// onPostExecute applies it instead.
					leftMargin = leftMargin + speed[0];
					if (leftMargin > rightEdge) {
						leftMargin = rightEdge;
						break;
					}
					if (leftMargin < leftEdge) {
						leftMargin = leftEdge;
						break;
					}
					publishProgress(leftMargin);
					// Each step waits 20 ms, so the speed of the slide depends on both the step
					// size and this pause.
					sleep(20);
				}
				// The direction alone sets the flag, and it is set on the background thread before
				// the result is applied.
				isLeftViewVisible = speed[0] > 0 ? true : false;
				return leftMargin;
			}
			// When hidden from the user the margin is returned unchanged, and onPostExecute simply
			// applies it again.
			return leftMargin;

		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			// Runs on the UI thread, where changing layout params is allowed.
			leftViewParams.leftMargin = leftMargin[0];
			leftView.setLayoutParams(leftViewParams);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			leftViewParams.leftMargin = leftMargin;
			leftView.setLayoutParams(leftViewParams);
		}
	}

	/**
	 * An interrupt is printed and swallowed, so the slide goes on.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private boolean isLeftViewVisible;

	protected boolean isLeftViewVisible() {
		return this.isLeftViewVisible;
	}

	/**
	 * Always the opposite of the left flag, since exactly one pane counts as open.
	 */
	protected boolean isRightViewVisible() {
		return !this.isLeftViewVisible;
	}

	protected void setLeftViewLayoutParams() {
		leftView.setLayoutParams(getLeftViewParams());
	}

	/**
	 * Called once, during initScrollValues, to choose the start side.
	 */
	protected abstract boolean isBeginAtLeft();

	protected abstract int initLeftViewRightPadding();

	protected abstract int initRightViewLeftPadding();

	protected abstract void findViews();

	protected abstract void initViewData();

	protected abstract void setViewActions();

	protected abstract View initLeftView();

	protected abstract View initRightView();

}

/*
 * Calls the home activity makes on its content: show, hide, and claiming touch moves.
 */
package com.prirovik.framework.newuc;

import android.view.MotionEvent;

/**
 * @ClassName: HomeContentInterActor
 * @Description: 首页Content接口协议
 */
public interface HomeContentInterActor {
	public void onHide();
	public void onShow();
	public boolean isTouchIntercept(MotionEvent event, int moveDistance);



}

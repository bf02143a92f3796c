/*
 * A LinearLayout with a setHidden switch. INVISIBLE rather than GONE keeps its space, so the
 * layout around it does not shift.
 */
package com.prirovik.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标签栏：页面被侧边菜单盖住时隐藏
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHidden(boolean hidden) {
		setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}
}

/*
 * Provides small view helpers: a hint-hiding focus listener and measuring a view before layout.
 */
package com.prirovik.framework.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class ViewUtil {

	/**
	 * 获得焦点时清除提示文字，失去焦点时恢复
	 */
	public static final View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v;
			if (hasFocus) {
				// The hint is kept in the view's tag, replacing any tag already there; only an
				// EditText may use this listener.
				editText.setTag(editText.getHint());
				editText.setHint("");
			} else if (editText.getTag() instanceof CharSequence) {
				editText.setHint((CharSequence) editText.getTag());
			}
		}
	};

	/**
	 * 按布局参数测量尚未显示的 View，之后可读 getMeasuredWidth/Height
	 */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A fixed width is measured exactly, while MATCH_PARENT or WRAP_CONTENT gets an
		// unspecified spec. Height works the same way, and a height of 0 also counts as
		// unspecified.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec = p.height > 0
				? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}
}

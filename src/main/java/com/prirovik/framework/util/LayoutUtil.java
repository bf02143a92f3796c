/*
 * Converts dp to pixels and exposes the display metrics.
 */
package com.prirovik.framework.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class LayoutUtil {

	/**
	 * dp 转像素
	 */
	public static int GetPixelByDIP(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5+0.5, so 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 屏幕尺寸
	 */
	public static DisplayMetrics getLCDDM(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}

/*
 * Logs only when BuildConfig.DEBUG is true; release builds print nothing.
 */
package com.prirovik.framework.util;

import android.util.Log;

import com.prirovik.framework.BuildConfig;

/**
 * 只在调试版输出日志
 */
public class LogUtils {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf turns a null message into "null" before Log sees it.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}

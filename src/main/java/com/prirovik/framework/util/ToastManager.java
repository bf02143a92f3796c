/*
 * Shows toasts through one shared instance that holds the application context, so no activity is
 * retained. Each call posts to the main looper and returns at once.
 */
package com.prirovik.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 显示 Toast；在任意线程调用都会在主线程显示
 */
public class ToastManager {
	private static ToastManager instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ToastManager(Context context) {
		this.context = context;
	}

	public static synchronized ToastManager getInstance(Context context) {
		if (instance == null) {
			// The first caller's context decides the instance, but only its application context is
			// kept.
			instance = new ToastManager(context.getApplicationContext());
		}
		return instance;
	}

	public void makeToast(String text) {
		makeToast(text, false, false);
	}

	public void makeToast(String text, boolean longDuration) {
		makeToast(text, longDuration, false);
	}

	/**
	 * @param longDuration 长时间显示
	 * @param center 居中显示
	 */
	public void makeToast(final String text, final boolean longDuration, final boolean center) {
		// Posting even from the main thread delays the toast until the current main-thread work
		// ends.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				if (center) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		});
	}
}

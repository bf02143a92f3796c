/*
 * Keeps one shared KeyboardManager that hides or shows the soft keyboard through the system input
 * method service. getInstance creates it on first use. Each keyboard method looks the service up
 * only once, from the context of the first call, and reuses it after that.
 */
package com.prirovik.framework.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class KeyboardManager {
	
	private static KeyboardManager softKeyboardManager;
	
	/**
	 *  输入法管理类
	 */
	private InputMethodManager inputMethodManager;
	
	public static KeyboardManager getInstance(){
		
		// Lazy creation: the first caller builds the instance and every later call returns the
		// same object.
		if(softKeyboardManager == null){
			softKeyboardManager = new KeyboardManager();
		}
		return softKeyboardManager;
	}
	
	/**
	 * 藏一个输入键盘
	 * 
	 * @param context
	 *            Activity
	 * @param iBinder
	 *            获取焦点的组件Token
	 */
	public void hideSoftKeyboard(Context context , IBinder iBinder) {
		
		// Only the first call's context is used for the lookup, so later contexts are ignored once
		// the manager is cached.
		if (inputMethodManager == null) {
			
			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
	}

	/**
	 * 显示输入键盘
	 * 
	 * @param context
	 *            Activity
	 * @param iBinder
	 *            获取焦点的组件Token
	 */
	public void showSoftKeyboard(Context context , IBinder iBinder) {

		if (inputMethodManager == null) {

			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		// toggleSoftInput flips the keyboard's current state, so calling this while the keyboard
		// is already shown can hide it.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}

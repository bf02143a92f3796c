/*
 * Reads and writes private SharedPreferences strings. Objects go through GsonTools as JSON in the
 * GlobalConfig.FILE_SYSTEM file, so object keys share one namespace with any string saved there.
 */
package com.prirovik.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写；对象以 JSON 保存在 FILE_SYSTEM 文件中
 */
public class SharedPreferenceUtil {

	/**
	 * 未保存时返回 ""
	 */
	public static String getStringValueByKey(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveValue(Context context, String fileName, String key, String value) {
		// commit writes synchronously on the calling thread; its result is dropped.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void saveObject(Context context, String key, Object object) {
		saveValue(context, GlobalConfig.FILE_SYSTEM, key, GsonTools.toJson(object));
	}

	/**
	 * 未保存时返回 null
	 */
	public static <T> T getObject(Context context, String key, Class<T> cls) {
		// An unsaved key hands the empty string to GsonTools.
		return GsonTools.getObject(getStringValueByKey(context, GlobalConfig.FILE_SYSTEM, key), cls);
	}

	public static void clearObject(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(GlobalConfig.FILE_SYSTEM, Context.MODE_PRIVATE);
		preferences.edit().remove(key).commit();
	}
}

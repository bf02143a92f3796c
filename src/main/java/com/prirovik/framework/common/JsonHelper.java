/*
 * Turns JSON text into a value of the generic type held by a TypeToken, using a new Gson each
 * call.
 */
package com.prirovik.framework.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonHelper {
	public static <T> T getResult(String jsonData, TypeToken<T> type) {
		Gson gson = new Gson();
		return gson.fromJson(jsonData, type.getType());
	}
}

/*
 * Wraps a server reply that is parsed once in the constructor, which throws JSONException for text
 * that is not a JSON object.
 */
package com.prirovik.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回 {"status":"1|0","data":...} 的 org.json 解析；status 为 1 表示成功
 */
public class JsonResult {
	private final JSONObject json;

	public JsonResult(String json) throws JSONException {
		this.json = new JSONObject(json);
	}

	public String getStatus() {
		return json.optString("status");
	}

	public boolean isOK() {
		return String.valueOf(GlobalConfig.SUCCESS).equals(getStatus());
	}

	public String getData() {
		// Missing data gives an empty string; an object comes back as its JSON text, which
		// getData(Class) hands on.
		return json.optString("data");
	}

	public <T> T getData(Class<T> cls) {
		return GsonTools.getObject(getData(), cls);
	}
}

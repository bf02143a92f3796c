/*
 * A Volley request that decodes the body as UTF-8 and returns it either as raw text or as an
 * object parsed by Gson. The choice depends on the raw type of the TypeToken given at
 * construction. When force sync is set, it also records the server time from the Date header for
 * getServerDate. Network errors whose message is "empty" become bare VolleyErrors, and JSON syntax
 * errors become ParseErrors.
 */
package com.prirovik.framework.common;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.plus.RequestPro;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prirovik.framework.util.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class Request<T> extends RequestPro<T> {
	private final String TAG = "Request";
	private Map<String, String> params;
	/**
	 * Must be non-null, because parseNetworkResponse reads its raw type on every response.
	 */
	private TypeToken typeToken;
	private String cacheData;
	private long mServerDate;

	private boolean mIsForceSync = false;

	public Request(int method, String url, Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener, TypeToken typeToken) {
		super(method, url, params, listener, errorListener);
		this.params = params;
		this.typeToken = typeToken;
		LogUtils.e(TAG, "================================================");
		LogUtils.e(TAG, "[url][" + url + "]");
		LogUtils.e(TAG, "================================================");
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// Only the exact message "empty" is replaced; any other error goes to the parent's
		// handling.
		if (volleyError.getMessage() != null && volleyError.getMessage().equals("empty")) {
			return new VolleyError();
		} else {
			return super.parseNetworkError(volleyError);
		}
	}

	/**
	 * 是否需要检测更新，去同步强制登录
	 * 
	 * @return
	 */
	@Override
	public boolean isMoreSync() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		try {
			String headerDate = response.headers.get("Date");
			// Without force sync, mServerDate is left as it was, which is 0 on a new request.
			if (isForceSync()) {
				if (headerDate != null) {
					// 服务器时间
					mServerDate = HttpHeaderParser.parseDateAsEpoch(headerDate);
				} else {
					mServerDate = System.currentTimeMillis();
				}
			}
			String result = new String(response.data, "UTF-8");
		    Log.e("response", "====================================================");
		    Log.e("response", "result:  " + result);
		    Log.e("response", "====================================================");
			// An empty body leaves cacheData unchanged, so the JSON branch parses the previous
			// body, or null on a first response.
			if (!TextUtils.isEmpty(result)) {
				cacheData = result;
			}
			LogUtils.e("Request", result);
			// If the TypeToken's raw type is String, the text goes through unparsed. Otherwise
			// Gson builds the object. Cache metadata comes from the response headers in both
			// cases.
			return Response.success((T) (typeToken.getRawType().equals(String.class) ? result
					: JsonHelper.getResult(cacheData, typeToken)), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			// Every JSON syntax error gets this same fixed message, and the original exception is
			// not kept.
			return Response.error(new ParseError(new Exception("status is 0")));
		}
	}

	public long getServerDate() {
		return mServerDate;
	}

	public void setForceSync(boolean forceSync) {
		this.mIsForceSync = forceSync;
	}

	public boolean isForceSync() {
		return mIsForceSync;
	}
}

// Stand-in for volley-plus's RequestPro: a volley Request that carries a parameter map and a success listener.
// Written from its one subclass, com.prirovik.framework.common.Request.
package com.android.volley.plus;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestPro<T> extends Request<T> {

	private static final String ENCODING = "UTF-8";

	/** The caller's params; null keys are dropped and null values sent as "". */
	private final Map<String, String> mParams;
	/** The url as given, without the params. */
	private final String mBaseUrl;
	private final Response.Listener<T> mListener;

	/**
	 * GET sends the params in the url's query string; the other methods send them as a form body
	 * (see getParams()).
	 */
	public RequestPro(int method, String url, Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, method == Method.GET ? appendParams(url, cleanParams(params)) : url, errorListener);
		mParams = cleanParams(params);
		mBaseUrl = url;
		mListener = listener;
	}

	/**
	 * Whether this request should check for updates / force a login sync. Subclasses override it;
	 * nothing here reads it.
	 */
	public boolean isMoreSync() {
		return false;
	}

	/** The form body for non-GET requests; null for GET, whose params are already in the url. */
	@Override
	protected Map<String, String> getParams() {
		if (getMethod() == Method.GET || mParams.isEmpty()) {
			return null;
		}
		return mParams;
	}

	/**
	 * Includes the params, so two requests to the same endpoint with different params get
	 * different keys. GET: the full url with its query. Others: "method:url?encoded-body".
	 */
	@Override
	public String getCacheKey() {
		if (getMethod() == Method.GET) {
			return getOriginUrl();
		}
		return getMethod() + ":" + appendParams(mBaseUrl, mParams);
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	private static Map<String, String> cleanParams(Map<String, String> params) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() != null) {
					result.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
		}
		return result;
	}

	/** url plus the url-encoded params, joined with '?' or, if the url already has a query, '&'. */
	private static String appendParams(String url, Map<String, String> params) {
		if (url == null) {
			url = "";
		}
		if (params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		String sep;
		if (url.indexOf('?') < 0) {
			sep = "?";
		} else if (url.endsWith("?") || url.endsWith("&")) {
			sep = "";
		} else {
			sep = "&";
		}
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(e.getKey(), ENCODING)).append('=')
						.append(URLEncoder.encode(e.getValue(), ENCODING));
				sep = "&";
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + ENCODING, e);
		}
		return sb.toString();
	}
}

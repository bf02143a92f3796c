/*
 * Holds one shared Volley RequestQueue for the app. A caller builds a Request with one of the
 * getRequest overloads. These wrap its OnNetResponseListener so that success delivers the parsed
 * response and failure delivers a readable message, both tagged with the Parsing value. The
 * request is then queued with getNetData. Building and sending are separate steps, so the caller
 * can read the request, such as its cache key, before it goes out.
 */
package com.prirovik.framework.common;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.prirovik.framework.R;

import java.util.Map;

/**
 * 网络请求入口：建立请求（getRequest），再交给队列发送（getNetData）；结果在主线程回调
 */
public class Downloader {
	/** 按 Parsing 发送的请求都由 opID 参数区分，发往同一地址 */
	public static final String DEFAULT_URL = CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action";

	private static Downloader instance;
	private final Context context;
	private final RequestQueue requestQueue;

	private Downloader(Context context) {
		this.context = context;
		this.requestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * Synchronized lazy singleton that keeps the application context, so the long-lived instance
	 * never holds on to the Activity passed in.
	 */
	public static synchronized Downloader getInstance(Context context) {
		if (instance == null) {
			instance = new Downloader(context.getApplicationContext());
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public <T> Request<T> getRequest(Parsing parsing, Map<String, String> params, TypeToken<?> type,
			OnNetResponseListener listener) {
		return getRequest(parsing, params, type, listener, Request.Method.POST);
	}

	/**
	 * @param method Request.Method.GET 或 POST
	 */
	public <T> Request<T> getRequest(Parsing parsing, Map<String, String> params, TypeToken<?> type,
			OnNetResponseListener listener, int method) {
		return create(method, DEFAULT_URL, parsing, params, type, listener);
	}

	public <T> Request<T> getRequest(String url, Map<String, String> params, TypeToken<?> type,
			OnNetResponseListener listener) {
		// Requests sent to an explicit URL are always POST and report Parsing.DEFAUL to the
		// listener.
		return create(Request.Method.POST, url, Parsing.DEFAUL, params, type, listener);
	}

	private <T> Request<T> create(int method, String url, final Parsing parsing, Map<String, String> params,
			TypeToken<?> type, final OnNetResponseListener listener) {
		return new Request<T>(method, url, params, new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				listener.onSuccess(parsing, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onFailed(parsing, errorText(error));
			}
		}, type);
	}

	/**
	 * The most specific error types are checked first; any other VolleyError, including server
	 * errors, falls through to the generic network_error string.
	 */
	private String errorText(VolleyError error) {
		if (error instanceof ParseError) {
			return "数据解析失败";
		} else if (error instanceof NoConnectionError) {
			return context.getString(R.string.in_network_disable_state);
		} else if (error instanceof TimeoutError) {
			return "网络超时，请稍后重试";
		}
		return context.getString(R.string.network_error);
	}

	public void getNetData(Request<?> request) {
		requestQueue.add(request);
	}
}

/*
 * A pair of callbacks that report a parsed result or an error code, each tagged with its Parsing
 * kind.
 */
package com.prirovik.framework.common;

public interface OnNetResponseListener {

	<T> void onSuccess(Parsing parseType, T result);

	void onFailed(Parsing parseType, String errorCode);
}

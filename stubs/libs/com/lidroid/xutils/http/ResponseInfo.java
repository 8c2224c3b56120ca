package com.lidroid.xutils.http;

/** Stand-in for xUtils' ResponseInfo: the reply of an HttpUtils request. */
public final class ResponseInfo<T> {
	/** The reply body. */
	public final T result;

	/**
	 * Only the body here; xUtils also keeps the status code.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}

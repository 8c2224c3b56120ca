package com.lidroid.xutils.exception;

/** Stand-in for xUtils' HttpException: why an HttpUtils request failed (the message is never null). */
public class HttpException extends Exception {
	/**
	 * Carries no status code here, unlike xUtils' HttpException.
	 */
	public HttpException(String message) {
		super(message);
	}
}

package com.lidroid.xutils.http.client;

/** Stand-in for xUtils' HttpRequest; the app only names its methods. */
public class HttpRequest {
	/**
	 * Only GET and POST here; xUtils also names PUT, DELETE and others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}

package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (no registry serves xUtils): the HTTP
 * status and the body of an answered request.
 */
public class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}

package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (no registry serves xUtils): the body
 * of an answered request.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

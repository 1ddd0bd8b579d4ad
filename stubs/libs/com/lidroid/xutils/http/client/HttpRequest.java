package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest (no registry serves xUtils):
 * only its HttpMethod, which tells the app's GET and POST requests apart.
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}

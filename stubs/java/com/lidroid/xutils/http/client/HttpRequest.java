// Stand-in for the xUtils HTTP library: the request methods the app sends with.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * xUtils' own HttpMethod also has GET, PUT, DELETE and other verbs; only POST exists here.
		 */
		POST
	}
}

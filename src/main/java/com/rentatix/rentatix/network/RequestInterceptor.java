/*
 * Runs on each outgoing request and changes it only when no Accept-Encoding header is set, so a
 * header the caller chose is kept.
 */
package com.rentatix.rentatix.network;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip encoded responses.
 */
final class RequestInterceptor implements HttpRequestInterceptor {

	@Override
	public final void process(HttpRequest request, HttpContext context) {
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}

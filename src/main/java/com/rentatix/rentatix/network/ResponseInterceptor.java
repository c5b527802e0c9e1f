/*
 * Runs on each response and swaps its entity for a GzipEntity wrapper when the content encoding
 * names gzip.
 */
package com.rentatix.rentatix.network;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unwraps gzip encoded responses.
 */
final class ResponseInterceptor implements HttpResponseInterceptor {

	@Override
	public final void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// The test is a substring match, so a value such as "x-gzip" also qualifies; a missing
		// entity or encoding header leaves the response unchanged.
		if (entity != null && entity.getContentEncoding() != null
				&& entity.getContentEncoding().getValue().contains("gzip")) {
			response.setEntity(new GzipEntity(entity));
		}
	}
}

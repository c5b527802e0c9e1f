package com.rentatix.rentatix.network;

import java.io.IOException;
import java.net.HttpRetryException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Decides whether a failed HTTP request should be retried.
 */
final class RetryHandler implements HttpRequestRetryHandler {

	RetryHandler(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	/**
	 * Callback method to interact if a failed HttpRequest should be retried
	 * @param exception the exception that occurred
	 * @param executionCount number of times the request was executed already
	 * @param context HttpContext for the request
	 * @return true if the request should be retried additionally
	 * 		   false otherwise, which signals no retry.
	 */
	@Override
	public final boolean retryRequest(
		IOException exception,
		int executionCount,
		HttpContext context) {

		// will retry the request 3 times
		if (executionCount >= 3) {
			// executionCount counts attempts already made, so a request runs at most three times.
			return false;
		}

		// Any IOException not listed below is retried by default.
		boolean result = true;

		if (exception instanceof HttpResponseException) {
			// HTTP status failures are not retried without a context, because the request URL
			// comes from the context.
			result = false;
			if (context != null) {
				Object attribute = context.getAttribute(ExecutionContext.HTTP_REQUEST);
				String url = ((HttpRequest) attribute).getRequestLine().getUri();
				// For status failures, AccountManager decides from the exception, the attempt
				// count and the request URI.
				result = accountManager.shouldRetry(
						(HttpResponseException) exception, executionCount, url);
			}

		} else if (exception instanceof NoHttpResponseException) {
			// no response received, retry it
			result = true;

		} else if (exception instanceof ConnectTimeoutException) {
			// this is a timeout, allow retrying
			result = true;

		} else if (exception instanceof UnknownHostException) {
			// unknown host, no retry
			result = false;

		} else if (exception instanceof SocketException) {
			// socket failure, no retry
			result = false;
		} else if (exception instanceof HttpRetryException) {
			// no retry
			result = false;
		}

		return result;
	}

	private AccountManager accountManager;
}

/*
 * Wraps one DownloadRequest for the request queue and keeps it in the account manager's
 * pendingRequests map under its id, from construction until complete or fail removes it. The queue
 * calls buildHttpRequest to form the URL and followRedirect to turn a 301, 302 or 307 into a new
 * instance that shares the same request and id. It then calls handleResponse to choose between
 * success, a retry, or an HttpResponseException. complete and fail report to the connection
 * monitor and then deliver the result or the error. Order in the priority queue comes from the
 * wrapped requests' own comparison.
 */
package com.rentatix.rentatix.network;

import android.net.Uri;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.network2.DownloadRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;

public final class NetworkRequest implements Comparable {

	private final DownloadRequest<?> request;

	/**
	 * When true, a relative path resolves against the login base instead of
	 * AccountManager.baseUrl, a permanent redirect may rewrite baseUrl, and an error response is
	 * thrown without asking AccountManager.shouldRetry.
	 */
	private final boolean loginRequest;
	
	private AccountManager account;
	
	/** Unique id within a session of this request */
	private final int requestId;

	/**
	 * Starts as request.url and holds the redirect target in instances made by followRedirect; a
	 * leading '/' marks it as relative.
	 */
	private final String path;
	
	NetworkRequest(AccountManager accountManager, DownloadRequest<?> request, int id) {
		this(accountManager, request, false, id);
	}
	
	NetworkRequest(AccountManager accountManager, DownloadRequest<?> request, boolean loginRequest, int id) {
		account = accountManager;
		this.request = request;
		this.loginRequest = loginRequest;
		this.path = request.url;
		this.requestId = id;
		
		// Registering here lets AccountManager.cancelRequest find the request; a later instance
		// with the same id replaces the earlier map entry.
		this.account.pendingRequests.put(this.requestId, this);
	}
	
	/**
	 * Redirect copy: it keeps the wrapped request, the login flag and the id, so the map entry for
	 * that id now points at this instance and cancelling reaches the redirected request.
	 */
	private NetworkRequest(AccountManager accountManager, NetworkRequest request, String path) {
		account = accountManager;
		this.request = request.request;
		this.loginRequest = request.loginRequest;
		this.path = path;
		this.requestId = request.requestId;
		this.account.pendingRequests.put(this.requestId, this);
	}

	/**
	 * The argument is cast to NetworkRequest, so comparing with any other type throws
	 * ClassCastException.
	 */
	@Override
	public final int compareTo(Object another) {
		return request.compareTo(((NetworkRequest)another).request);
	}

	public final void complete() {
		account.pendingRequests.remove(requestId);
		// Any completed request counts as the server being reachable again, and this is reported
		// before the result is delivered.
		DataManager.getInstance().getConnectionMonitor().onServerRestored();
		request.deliverResult();
	}

	public final void fail(int errorCode) {
		account.pendingRequests.remove(requestId);
		DataManager.getInstance().getConnectionMonitor().onNoServer();
		request.reportError(errorCode);
	}

	public final void notifyNoResult() {
		// Clearing the listener makes a request that still runs deliver to no one; cancelRequest
		// uses this when the queue could not reserve the request.
		request.setListener(null);
	}

	public final HttpUriRequest buildHttpRequest() {
		String url;
		if (isRelativePath()) {
			// The system property rentatix.server, when set, replaces both bases (a local server).
			String base = System.getProperty("rentatix.server",
					loginRequest ? "https://phone.service.example" : AccountManager.baseUrl);
			// For example, a login request for "/phone/login" with the property unset gets the
			// login base followed by "/phone/login".
			url = base + path;
		} else {
			url = path;
		}
		return RequestBuilder.buildRequest(url, request.getParams(),
                request.parts, request.post, request.isAborted());
	
	}

	private boolean isRelativePath() {
		// Needs a non-empty path; an empty one would throw StringIndexOutOfBoundsException.
		return path.charAt(0) == '/';
	}

	private static boolean isHttps(String url) {
		try {
			return "https".equalsIgnoreCase(new URI(url).getScheme());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	public final NetworkRequest followRedirect(HttpResponse response, int redirects)
	{
		NetworkRequest redirect = null;
		final int responseCode = response.getStatusLine().getStatusCode();
		final Header location = response.getFirstHeader("location");
		// The caller raises redirects before each call, so the first response arrives with 1 and
		// at most five redirects are followed; a sixth redirect response falls through to
		// handleResponse as a non-200 error.
		if (location != null && redirects <= 5) {
			if (responseCode == HttpStatus.SC_MOVED_PERMANENTLY ||
					responseCode == HttpStatus.SC_MOVED_TEMPORARILY ||
					responseCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
				final String target = location.getValue();
				try {
					// End the current request
					if (response.getEntity() != null) {
						// The body is drained so that the connection is released before the target
						// is requested.
						response.getEntity().consumeContent();
					}
				} catch (IOException e) {
					// Nothing to do, we throw away the response
				}
				if (this.loginRequest && responseCode == HttpStatus.SC_MOVED_PERMANENTLY
						&& (isRelativePath() || isHttps(path))) {
					try {
						final URI baseUri = new URI(target);
						if (!"https".equalsIgnoreCase(baseUri.getScheme())
								|| baseUri.getAuthority() == null) {
							// A target that is not HTTPS or has no host lands in the catch below,
							// which leaves baseUrl unchanged; the redirect is still followed.
							throw new URISyntaxException(target, "Base URL must be https");
						}
						final Uri.Builder baseBuilder = new Uri.Builder();
						Uri base = baseBuilder
								.scheme(baseUri.getScheme())
								.authority(baseUri.getAuthority())
								.build();
						
						AccountManager.baseUrl = base.toString();
					} catch (URISyntaxException e) {
						// Wrong uri format, ignore
					}
				}
				// The target becomes the new path, so a target starting with '/' is again resolved
				// against a base when the request is built.
				redirect = new NetworkRequest(account, this, target);
			}
		}
		return redirect;
	}

	/**
	 * Checks response code and header for server errors otherwise it's OK
	 *
	 * @param response Response to check
	 * @return <code>true</code> if the request should be retried
	 * @throws HttpResponseException if not retrying and response is not OK
	 */
	public final boolean handleResponse(int executionCount, HttpResponse response)
			throws HttpResponseException {
		
		HttpResponseException e;
		
		// A 200 ends the request when the X-Rentatix-User header is present, the request is
		// already done, the path is absolute, or the account is a guest; otherwise a 200 for a
		// non-guest relative request is turned into a 403 because guest data came back.
		final int statusCode = response.getStatusLine().getStatusCode();
		//Request that return any other response than 200 should be treated as errors
		if (statusCode != HttpStatus.SC_OK) {
			e = new HttpResponseException(statusCode, "Unexpected HTTP response for " + path);
		}
		// Check if we are logged in
		else if (response.getFirstHeader("X-Rentatix-User") != null 
			|| request.isDone()
            || !isRelativePath()
            || account.state == UserState.GUEST) {
			
		    return false;
		}
		else {
			e = new HttpResponseException(HttpStatus.SC_FORBIDDEN, "Guest data retrieved but not permitted for " + path);
		}
		
		try {
			// End the current request
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IOException ee) {
			// Nothing to do, we throw away the response
		}
		
		// Login requests never retry here; a status below 500 sets loginPending, so a 401 marks
		// the login pending while a 503 does not.
		if (loginRequest) {
			if (statusCode < 500) {
				account.loginPending = true;
			}
			throw e;
		}

		// Retry if we have a login cookie problem
		if (account.shouldRetry(e, executionCount, path)) {
			return true;
		}else{
			throw e;
		}
	}
	
	public final void parseResponse(HttpResponse response) throws Exception {
		
		request.parseResponse(response);
	}

	public final DownloadRequest<?> getRequest() {
		return request;
	}

}

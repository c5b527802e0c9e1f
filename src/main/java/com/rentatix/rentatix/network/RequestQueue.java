/*
 * Runs network requests one at a time on its own thread and takes the highest-priority
 * NetworkRequest from a blocking priority queue that enqueue fills. Each request goes through
 * executeRequest, which loops over the redirects and retries that NetworkRequest decides. The loop
 * then completes the request or maps the thrown exception to a message id that it passes to fail.
 * The HTTP client and a context holding a preference-backed cookie store are shared between the
 * loop and runRequest, which executes on the caller's thread. reserve and activeRequests let a
 * caller claim a queued request so that the loop drops it, and stop clears both and ends the loop.
 */
package com.rentatix.rentatix.network;

import android.content.SharedPreferences;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.network2.DownloadRequest;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLProtocolException;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public final class RequestQueue implements Runnable {
	
	private final static AurLogger log = new AurLogger("down");
	private final static HttpRequestInterceptor requestInterceptor = 
		new RequestInterceptor();
	
	/**
	 * Ordered by NetworkRequest.compareTo, that is, by the comparison of the wrapped
	 * DownloadRequests.
	 */
	private final PriorityBlockingQueue<NetworkRequest> pendingQueue = 
		new PriorityBlockingQueue<NetworkRequest>();
	
	private final HttpContext httpContext;

	private final DefaultHttpClient httpClient;
	
	private boolean stopRequested = false;
	
	private boolean paused = false;
	
	private boolean busy = false;

	/**
	 * Requests claimed through reserve, guarded by their own monitor; the run loop never executes
	 * a request listed here.
	 */
	private final List<NetworkRequest> activeRequests = new ArrayList<NetworkRequest>();

	private HttpResponseInterceptor responseInterceptor;

	public RequestQueue(HttpRequestRetryHandler retryHandler, SharedPreferences preferences) {
		responseInterceptor = new ResponseInterceptor();
		HttpParams params = new BasicHttpParams();
		// The connect and read timeouts are both 30 seconds; exceeding them raises
		// ConnectTimeoutException or SocketTimeoutException, which run maps to the network error
		// message.
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		httpClient = new DefaultHttpClient(params);
		
		final SchemeRegistry schemeRegistry = httpClient.getConnectionManager().getSchemeRegistry();
		// HTTPS on port 443 goes through PinningSocketFactory, and this registration takes the
		// place of any earlier "https" scheme in the registry.
		final Scheme httpsScheme = new Scheme("https", new PinningSocketFactory(), 443);
		schemeRegistry.register(httpsScheme);
		
		httpClient.getParams().setParameter("http.useragent", RequestBuilder.getUserAgent());
		// Extra date formats accepted when cookie expiry dates are parsed.
		httpClient.getParams().setParameter("http.protocol.cookie-datepatterns", 
			Arrays.asList("EEEE, dd-MMM-yy HH:mm:ss 'UTC'", "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz"));
		// Automatic redirects are off so that NetworkRequest.followRedirect handles them, which
		// also lets it rewrite the base URL on a permanent login redirect.
		HttpClientParams.setRedirecting(httpClient.getParams(), false);
		httpClient.setHttpRequestRetryHandler(retryHandler);
		httpClient.addRequestInterceptor(requestInterceptor);
		httpClient.addResponseInterceptor(responseInterceptor);
		// Routes follow the platform's default ProxySelector, so system proxy settings apply.
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
			    httpClient.getConnectionManager().getSchemeRegistry(),
			    ProxySelector.getDefault()));
		
		// Persist the session cookies in the preferences
        CookieStore store = new PersistentCookieStore(preferences);

        httpContext = new BasicHttpContext();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, store);
		
		// The loop thread starts inside the constructor, so requests are processed as soon as the
		// queue exists.
		Thread t = new Thread(this);
		t.setName("DownloadThread");
		t.start();
	}

	@Override
	public final void run() {
		
		stopRequested = false;
		paused = false;
		busy = false;
		
		NetworkRequest r = null;
		// The five-second poll limits how long an idle loop waits before it checks stopRequested
		// again.
		while(!stopRequested) {
			
			try {
				
				//Waits up to five seconds for the next request
				r = pendingQueue.poll(5, TimeUnit.SECONDS);
				
				// Holding this lock keeps reserve from claiming a request between the cleanup and
				// the check below.
				synchronized (activeRequests) {
				
                    //Remove requests that are already active from the pending queue
                    pendingQueue.removeAll(activeRequests);
					
					// A polled request that was reserved in the meantime is discarded instead of
					// executed.
					if (r != null && activeRequests.contains(r)) {
						r = null;
					}
				}
				
			} catch (InterruptedException e1) {
				//ignore exceptions.
			}
			
			if (r != null) {
				DownloadRequest<?> request = r.getRequest();
				try {
					executeRequest(r);
					
					// Reached only when executeRequest returned without throwing, which means the
					// final response was parsed.
					r.complete();
					
				} catch (HttpResponseException ee) {
					// Status exceptions reach this point only after handleResponse and shouldRetry
					// declined a retry; for example, a 409 from registration ends as
					// rentatix_usernameTakenError.
					if (ee.getStatusCode() == HttpStatus.SC_UNAUTHORIZED 
							|| ee.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
						
						r.fail(R.string.rentatix_loginAuthenticationError);
						
					} else if (ee.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
							|| ee.getStatusCode() == HttpStatus.SC_NOT_IMPLEMENTED
							|| ee.getStatusCode() == HttpStatus.SC_BAD_GATEWAY
							|| ee.getStatusCode() == HttpStatus.SC_SERVICE_UNAVAILABLE
							|| ee.getStatusCode() == HttpStatus.SC_GATEWAY_TIMEOUT
							|| ee.getStatusCode() == HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED) {
						
						r.fail(R.string.rentatix_networkError);
					
					} else if (ee.getStatusCode() == HttpStatus.SC_CONFLICT) {
					 
						r.fail(R.string.rentatix_usernameTakenError);
					
					} else if (ee.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
						
						r.fail(R.string.rentatix_InvalidUsernameOrPassword);
					
					} else {
						
						r.fail(R.string.rentatix_networkError);
					
					}
					
				} catch (UnknownHostException e) { 
					// No network
					r.fail(R.string.rentatix_networkError);
					
				} catch (SocketException e) {
					// Network error
					r.fail(R.string.rentatix_networkError);
					
				} catch (ConnectTimeoutException e) {
					// ConnectTimeout
					r.fail(R.string.rentatix_networkError);
					
				} catch (SocketTimeoutException e) {
					// SocketTimeOut
					r.fail(R.string.rentatix_networkError);
				
				} catch (IOException ee) {
					// An IOException whose message contains this text is reported as an
					// authentication failure instead of the generic error.
					if(ee.getMessage() != null && ee.getMessage().contains("Received authentication challenge is null")){
					 
                        r.fail(R.string.rentatix_loginAuthenticationError);
                        
					}else{
						r.fail(R.string.rentatix_error_dialog);
					}
					
				} catch (Exception ee) {
					r.fail(R.string.rentatix_error_dialog);
				} catch (OutOfMemoryError e) {
					// Catching OutOfMemoryError makes an oversized response fail its own request
					// instead of ending the download thread.
					r.fail(R.string.rentatix_out_of_memory_error);
				}
				
				busy = false;
			}
			
		}
		// Releases the client's connections once the loop has ended.
		httpClient.getConnectionManager().shutdown();
	}
	
	/**
	 * Execute a request and follow any redirects.
	 * @param r Request to execute
	 * @throws Exception 
	 */
	private void executeRequest(NetworkRequest r) throws Exception
	{
		// executionCount counts attempts at the current target and restarts at 0 after a redirect,
		// while redirects counts every response. Example: a 301, then a 401 that shouldRetry
		// accepts, then a 200 give redirects 1, 2, 3 and executionCount 0, 1, 2.
		boolean repeatRequest = false;
		int executionCount = 0;
		int redirects = 0;
		HttpResponse response = null;
		NetworkRequest r2 = r;
		try {
			do {
				final HttpUriRequest request = r2.buildHttpRequest();
				
				response = httpClient.execute(request, httpContext);
				
				// Check for redirects
				// We check the response code ourselves because we want to follow permanent redirects
				redirects++;
				NetworkRequest redirectRequest = r2.followRedirect(response, redirects);
				if (redirectRequest != null) {
					repeatRequest = true;
					r2 = redirectRequest;
					executionCount = 0;
				} else {
					executionCount++;
					repeatRequest = r2.handleResponse(executionCount, response);
				}
				
				if (!repeatRequest) {
					try {
						// Parsing happens only when no redirect or retry is pending; an
						// SSLProtocolException here repeats the request, and on the fourth attempt
						// (executionCount 4) it is rethrown.
						r2.parseResponse(response);
					} catch (SSLProtocolException e) {
						// If we get this too many times we throw it up
						if (executionCount > 3) {
							throw e;
						}
						repeatRequest = true;
					}
				}
			} while (repeatRequest);
		} catch (Exception e1) {
			throw e1;
		} finally {
			// End the current request
			if (response != null && response.getEntity() != null) {
				// The last response body is consumed on every exit, normal or by exception, which
				// releases the connection.
				response.getEntity().consumeContent();
			}
		}
	}
	
	/** Execute a request synchronously.
	 * @param r NetworkRequest to execute
	 * @throws Exception
	 */
	public final void runRequest(NetworkRequest r)
		throws Exception {
		
		// Uses the same client and cookie context as the loop but does not call complete or fail;
		// AccountManager.shouldRetry uses it to log in synchronously and then completes the login
		// itself.
		executeRequest(r);
	}

	/**
	 * Enqueue a download request.
	 *
	 * @param request The request.
	 */
	public final boolean enqueue(NetworkRequest request) {
		
		// Can't be null
		if(request != null){

			try{
				
				// put on this unbounded queue does not block; a null request returns false without
				// being queued.
				pendingQueue.put(request);
				return true;
			
			}catch(Exception e){
				// Ignored; the request is not queued
			}
		}
		return false;
	}

	/**
	 * Reserve the NetworkRequest to guarantee execution.
	 * @param r the request
	 * @return true if this request is reserved.
	 */
	public final boolean reserve(NetworkRequest r) {
		
		// Returns false when the request is no longer pending, whether the loop already took it or
		// it was never queued; true marks it so that the loop skips it.
		synchronized(activeRequests) {
			
			//The request is not in our pending queue at all
			if(!pendingQueue.contains(r)){
				
				return false;
			
			}else {
				//Mark it active so that the run loop removes it from the pending queue.
				return activeRequests.add(r);
			}
		}
	}

	public final void clearCookies() {
		((CookieStore) httpContext.getAttribute(ClientContext.COOKIE_STORE)).clear();
	}

	public final void pause() {
		paused = true;
	}
	
	public final void stop() {
		
        // A request already inside executeRequest still finishes; the loop exits at its next check
        // of the flag.
        this.stopRequested = true;
		
		synchronized (activeRequests) {
			// Both collections are cleared under the lock so that the loop's cleanup never sees
			// one cleared and the other not.
			this.pendingQueue.clear();
			this.activeRequests.clear();
		}
	}

	public final void resume() {
		paused = false;
	}
}

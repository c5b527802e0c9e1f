/*
 * Builds a TLS context for each factory instance and hands its socket factory to the HttpClient
 * base class.
 */
package com.rentatix.rentatix.network;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory for https that checks server certificates with {@link PinningTrustManager}.
 */
final class PinningSocketFactory extends SSLSocketFactory {

	PinningSocketFactory() {
		super(createContext().getSocketFactory());
	}

	/**
	 * This is static because it runs inside the super call, before the instance exists; null key
	 * managers send no client certificate, and a null SecureRandom selects the default.
	 */
	private static SSLContext createContext() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new PinningTrustManager() }, null);
			return context;
		} catch (GeneralSecurityException e) {
			// Wrapping the checked exception lets the constructor declare none.
			throw new IllegalStateException(e);
		}
	}
}

package com.rentatix.rentatix.network;

import java.io.Serializable;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Wraps a common Cookie to make it serializable. Used by PersistentCookieStore
 * to store cookies.
 */
public final class SerializableCookie implements Serializable {

	/**
	 * Cookie object
	 */
	private final transient Cookie cookie;

	/**
	 * Basic client cookie
	 */
	private transient BasicClientCookie clientCookie;

	/**
	 * Constructor
	*/
	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	/**
	 * Returns the underlying cookie
	 */
	public final Cookie getCookie() {
		Cookie bestCookie = cookie;
		// clientCookie takes precedence when set; otherwise the cookie given to the constructor is
		// returned.
		return clientCookie != null ? clientCookie : bestCookie;
	}
}

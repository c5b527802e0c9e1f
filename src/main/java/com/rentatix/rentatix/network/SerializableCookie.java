/*
 * Makes an HTTP cookie storable with Java serialization by writing its fields by hand. writeObject
 * emits the wrapped cookie's name, value, comment, domain, expiry date, path, version and secure
 * flag. readObject reads them back in the same order into a new BasicClientCookie, and getCookie
 * prefers that rebuilt cookie.
 */
package com.rentatix.rentatix.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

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
		// After deserialization the transient cookie field is null, so the rebuilt clientCookie is
		// returned; a freshly wrapped cookie returns itself.
		return clientCookie != null ? clientCookie : bestCookie;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getDomain());
		out.writeObject(cookie.getExpiryDate());
		out.writeObject(cookie.getPath());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.isSecure());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads must follow writeObject's exact order; the first two objects are the name and the
		// value.
		clientCookie = new BasicClientCookie((String) in.readObject(), (String) in.readObject());
		clientCookie.setComment((String) in.readObject());
		clientCookie.setDomain((String) in.readObject());
		clientCookie.setExpiryDate((Date) in.readObject());
		clientCookie.setPath((String) in.readObject());
		clientCookie.setVersion(in.readInt());
		clientCookie.setSecure(in.readBoolean());
	}
}

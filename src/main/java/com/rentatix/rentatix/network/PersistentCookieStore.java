/*
 * Keeps HTTP cookies in a concurrent map keyed by cookie name and mirrors every change into
 * SharedPreferences, so they survive restarts. Each cookie is stored as hex text of its
 * Java-serialized SerializableCookie under "cookie_" plus its name, and "cookieNames" holds the
 * comma-joined list of names. The constructor reloads that list and drops expired entries, while
 * addCookie, clear and clearExpired update the map and preferences together and commit through
 * PreferenceEditor.
 */
package com.rentatix.rentatix.network;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rentatix.rentatix.application.PreferenceEditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Persistent cookie store that persists cookies across restarts
 *
 *
 */
public final class PersistentCookieStore implements CookieStore {

	/**
	 * Saved cookies.
	 *
	 * Note: must be thread safe.
	 */
	private final ConcurrentHashMap<String, Cookie> cookies;

	/**
	 * Shared preferences in which the cookies are persisted.
	 */
	private final SharedPreferences preferences;

	/**
	 * Constructor
	 */
	public PersistentCookieStore(SharedPreferences preferences) {
		this.preferences = preferences;

		// initialize
		cookies = new ConcurrentHashMap<String, Cookie>();

		// load any persisted cookies
		String names = preferences.getString("cookieNames", null);
		String encodedCookie;
		Cookie cookie;

		if (names != null) {
			// Names listed without a stored value, or whose value cannot be decoded, are skipped
			// instead of stopping the load.
			for(String name : TextUtils.split(names, ",")) {
				encodedCookie = preferences.getString("cookie_"+name, null);
				if (encodedCookie != null) {
					cookie = decodeCookie(encodedCookie);
					if (cookie != null) {
						cookies.put(name, cookie);
					}
				}
			}

			// clear out expired cookies
			clearExpired(new Date());
		}
	}

	/**
	 * Adds new cookie
	 */
	@Override
	public final void addCookie(Cookie cookie) {
		// Cookies are keyed by name alone, so a new cookie with the same name replaces the stored
		// one whatever its domain or path.
		String name = cookie.getName();
		SharedPreferences.Editor editor = preferences.edit();

		// save cookie if not expired
		if (!cookie.isExpired(new Date())) {
			cookies.put(name, cookie);
			editor.putString("cookie_"+name, encodeCookie(new SerializableCookie(cookie)));

		// cookie is expired
		} else {
			// Adding an already expired cookie works as a deletion of any stored cookie with that
			// name.
			cookies.remove(name);
			editor.remove("cookie_"+name);
		}

		// The name list is rebuilt from the map's current keys on every add, keeping preferences
		// in step with memory.
		editor.putString("cookieNames", TextUtils.join(",", cookies.keySet()));
		PreferenceEditor.commit(editor);
	}

	/**
	 * Clear all cookies
	 */
	@Override
	public final void clear() {
		// clear the cookie store
		cookies.clear();
		SharedPreferences.Editor editor = preferences.edit();
		for (String name : cookies.keySet()) {
			editor.remove("cookie_"+name);
		}
		editor.remove("cookieNames");
		PreferenceEditor.commit(editor);
	}

	/**
	 * Clear any expired cookies.
	 */
	@Override
	public final boolean clearExpired(Date date) {
		SharedPreferences.Editor editor = preferences.edit();
		boolean clearedAny = false;
		String key;
		Cookie cookie;

		// ConcurrentHashMap iterators tolerate removal, so entries can be removed from the map
		// inside this loop.
		for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
			key = entry.getKey();
			cookie = entry.getValue();

			// check if cookie is expired and remove from store and
			// preferences if so
			if (cookie.isExpired(date)) {
				cookies.remove(key);
				editor.remove("cookie_"+key);

				clearedAny = true;
			}
		}

		// we only need to save names list again if we removed any
		if (clearedAny) {
			editor.putString("cookieNames", TextUtils.join(",", cookies.keySet()));
		}
		PreferenceEditor.commit(editor);

		return clearedAny;
	}

	@Override
	public final List<Cookie> getCookies() {
		// Returns a copy, so a caller iterating it is not affected by later changes to the store.
		return new ArrayList<Cookie>(cookies.values());
	}

	private static String encodeCookie(SerializableCookie serializable) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(serializable);
		} catch (Exception e) {
			// A serialization failure yields null instead of throwing.
			return null;
		}
		String result = toHex(baos.toByteArray());

		return result;
	}

	private static Cookie decodeCookie(String cookieString) {
		int len = cookieString.length();
		// Each pair of hex digits becomes one byte; for example, "0A" gives (0 << 4) + 10 = 10.
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i+=2) {
			data[i / 2] = (byte) ((Character.digit(cookieString.charAt(i), 16) << 4) + Character.digit(cookieString.charAt(i+1), 16));
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		SerializableCookie serializable = null;
		Cookie cookie = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(bis);
			serializable = (SerializableCookie) ois.readObject();
			cookie = serializable.getCookie();
		} catch (Exception e) {
			// Any read or cast failure leaves the result null, which the constructor treats as a
			// cookie to skip.
			e.printStackTrace();
		}
		return cookie;
	}

	private static String toHex(byte[] data) {
		StringBuffer hex = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Masking makes the byte unsigned, and values below 0x10 get a leading zero so each
			// byte takes exactly two digits; for example, 5 becomes "05" and -1 becomes "FF".
			int char1 = data[i] & 0xFF;
			if (char1 < 0x10) {
				hex.append('0');
			}
			hex.append(Integer.toHexString(char1));
		}

		return hex.toString().toUpperCase();
	}
}

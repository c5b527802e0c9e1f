/*
 * Turns an HTTP response body into a stream, raw bytes or UTF-8 text.
 */
package com.rentatix.rentatix.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Reads response bodies.
 */
public final class HttpUtils {

	private HttpUtils() {
	}

	public static InputStream getContent(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// A response without an entity yields an empty stream, so callers can read it like any
		// other body.
		return entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();
	}

	public static String readString(InputStream in) throws IOException {
		return new String(readBytes(in), "UTF-8");
	}

	/**
	 * Copies the stream in 4096-byte chunks; the finally block closes the stream whether reading
	 * succeeds or throws.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

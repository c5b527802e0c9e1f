package com.rentatix.rentatix.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Allows to accept gzip encoded responses
 *
 */
final class GzipEntity extends HttpEntityWrapper {

	public GzipEntity(HttpEntity wrapped) {
		super(wrapped);
	}
	@Override
	public final InputStream getContent() throws IOException,
			IllegalStateException {
		// Each call wraps a fresh GZIPInputStream. The gzip header is read here, so a non-gzip
		// body fails with an IOException.
		InputStream wrappedin = wrappedEntity.getContent();
		return new GZIPInputStream(wrappedin);
	}

	@Override
	public final long getContentLength() {
		// length of ungzipped content is not known
		return -1;
	}
}

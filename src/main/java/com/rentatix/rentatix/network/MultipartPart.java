/*
 * Base for upload parts that each build their own multipart content body.
 */
package com.rentatix.rentatix.network;

import org.apache.http.entity.mime.content.AbstractContentBody;

public abstract class MultipartPart {
	
	protected abstract AbstractContentBody createContentBody();
}

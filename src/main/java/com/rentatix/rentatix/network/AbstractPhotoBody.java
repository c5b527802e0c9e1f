package com.rentatix.rentatix.network;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;

import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.FileBody;

import com.rentatix.rentatix.application.AurLogger;

/**
 * An abstract class that provides a photo content body for upload to the
 * server.
 */
public abstract class AbstractPhotoBody extends MultipartPart {
	private static final AurLogger LOG = new AurLogger("medUpl");

	protected String path;

	public AbstractPhotoBody() {
	}

	/**
	 * Creates a new photo based on a file path.
	 * @param contentBody File path identifier to be uploaded.
	 */
	public AbstractPhotoBody(String contentBody) {
		this.path = contentBody;
	}

	/**
	 * The cursor is moved to its first row and not closed here, so the caller owns it and must
	 * close it.
	 */
	protected static Cursor queryPath(ContextWrapper context, Intent data) {
		Cursor c = context.getContentResolver().query(data.getData(),
				null, null, null, null);
		c.moveToFirst();

		return c;
	}

	/**
	 * The cursor must sit on a row that has a MediaStore DATA column.
	 */
	protected final void setPath(Cursor c) {
		path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
	}

	@Override
	public AbstractContentBody createContentBody() {
		// Uploads the file at path as it is; path must have been set by the constructor or
		// setPath.
		return new FileBody(new File(path));
	}

	/**
	 * Gets the bitmap representation of this photo.
	 * @return A bitmap of this photo.
	 */
	public abstract Bitmap getBitmap();
}

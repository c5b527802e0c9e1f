package com.rentatix.rentatix.network;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * A class that provides a photo content body for upload to the server.
 */
public final class FilePhoto extends AbstractPhotoBody {
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	static {
		// Shared by all instances: files decode at a quarter of their width and height, so
		// 2048x1536 becomes 512x384.
		decodeOptions.inSampleSize = 4;
	}

	private final int orientation;

	private Bitmap bitmap = null;

	/**
	 * Creates a new photo based on data returned from an intent.
	 *
	 * @param context Context wrapper that provides a container for this
	 *            photo.
	 * @param intent An intent that contains data relating to the photo
	 *            selected by the user.
	 */
	public FilePhoto(ContextWrapper context, Intent intent) {
		Cursor c = queryPath(context, intent);
		setPath(c);

		// The orientation is read in degrees from the same row as the path; the cursor is then
		// closed.
		this.orientation = c.getInt(c.getColumnIndex(MediaStore.MediaColumns.ORIENTATION));
		c.close();
	}

	public FilePhoto(Bitmap bitmap, String fileName) {
		super(fileName);
		// A supplied bitmap is used as it is, so getBitmap never decodes the file for this
		// instance.
		this.orientation = 0;
		this.bitmap = bitmap;
	}

	/**
	 * Gets the bitmap representation of this photo.
	 * @return A bitmap of this photo, or null if its file is missing or can't be decoded.
	 */
	@Override
	public final Bitmap getBitmap() {
		// The file is decoded and rotated once, then the result is cached.
		if (bitmap == null) {
			Bitmap b = BitmapFactory.decodeFile(path, decodeOptions);
			// A missing or undecodable file gives no bitmap.
			if (b == null) {
				return null;
			}

			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			bitmap = Bitmap.createBitmap(b,
					0, 0, b.getWidth(), b.getHeight(), matrix, true);

			// The decoded bitmap is freed only if rotation produced a new bitmap.
			if (b != bitmap) {
				b.recycle();
			}
		}

		return bitmap;
	}

	@Override
	public final AbstractContentBody createContentBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect here.
		getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] mediaData = bos.toByteArray();

		// The path is sent as the part's file name.
		return new ByteArrayBody(mediaData, path);
	}
}

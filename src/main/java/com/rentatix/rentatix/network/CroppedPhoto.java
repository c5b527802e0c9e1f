/*
 * Builds a JPEG upload part from a camera frame. The constructor turns the pixel array into a
 * bitmap sized by the AR session's frame, then crops and rotates it once and keeps only the
 * result. createContentBody compresses that kept bitmap on each call, and release drops it, so any
 * upload has to happen before release.
 */
package com.rentatix.rentatix.network;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.exceptions.RentatixException;

import java.io.ByteArrayOutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * A class that provides a photo content body for upload to the server.
 */
public final class CroppedPhoto extends MultipartPart {
	private static AurLogger LOG = new AurLogger("CroppedPhoto");

	private Bitmap croppedBitmap;
	private Bitmap sourceBitmap = null;
	private final String fileName;
	private final int rotation;
	private final boolean keepSource;

	/**
	 * Creates a new cropped photo.
	 *
	 * @param data Pixel data of the camera frame.
	 */
	public CroppedPhoto(int[] data, int rotation, Rect cropRect) throws RentatixException {
		this.rotation = rotation;
		keepSource = false;
		Bitmap decoded = null;
		try {
			decoded = Bitmap.createBitmap(data, DataManager.getInstance().getArSession().getFrameWidth(),
					DataManager.getInstance().getArSession().getFrameHeight(), Bitmap.Config.RGB_565);

			// Rejects rectangles that run past the frame's right or bottom edge; for example, on a
			// 640-pixel-wide frame a left of 600 with a width of 100 reaches 700 and fails.
			if (cropRect.left + cropRect.width() > decoded.getWidth() ||
			        cropRect.top + cropRect.height() > decoded.getHeight()) {
				throw new RentatixException(R.string.rentatix_auraWorldCropFailed);
			}

			// Create new matrix object
			Matrix matrix = new Matrix();

			matrix.postRotate(this.rotation);
			// Cropping and rotation happen in one filtered pass; at 90 or 270 degrees the result's
			// width and height are swapped.
			Bitmap cropped = Bitmap.createBitmap(decoded, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), matrix, true);
			if (keepSource) {
				sourceBitmap = decoded;
			} else if (decoded != cropped) {
				decoded.recycle();
			}

			croppedBitmap = cropped;
		} catch (OutOfMemoryError e) {
			// Running out of memory while building bitmaps becomes a user-facing RentatixException.
			throw new RentatixException(R.string.rentatix_auraWorldOutOfMemory);
		}

		this.fileName = "worldImage.jpg";
	}

	public final int getRotation() {
		return rotation;
	}

	@Override
	public final AbstractContentBody createContentBody() {
		ByteArrayOutputStream targetBaos = new ByteArrayOutputStream();
		// The whole image is compressed at JPEG quality 100 and held in memory as one byte array
		// named worldImage.jpg.
		croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, targetBaos);
		byte[] mediaData = targetBaos.toByteArray();
		return new ByteArrayBody(mediaData, fileName);
	}

	/**
	 * Deletes references to any resources into bitmaps
	 */
	public final void release() {
		// Only the references are dropped; after this, createContentBody has no bitmap to
		// compress, so it must be called before release.
		if (croppedBitmap != null) {
			croppedBitmap = null;
		}
		if (sourceBitmap != null) {
			sourceBitmap = null;
		}
	}
}

package com.rentatix.rentatix.happeningcreator;

import android.graphics.Bitmap;

import com.rentatix.rentatix.ui.BitmapCallback;

/**
 * The callback associated with an inner adapter class, that needs to update the
 * videoentry with the real bitmap as soon as it has been loaded from its own
 * thread.
 */

final class ThumbnailCallback implements BitmapCallback {

	/** The adapter that loaded it. */
	private AugmentationListAdapter owner;

	/** The video entry that was mapped to in the first place and now has the bitmap to embed. */
	private VideoEntry thumbnail;

	/**
	 * The owner adapter is stored but not used.
	 */
	ThumbnailCallback(final AugmentationListAdapter ownerClass, final VideoEntry video) {
		this.owner = ownerClass;
		this.thumbnail = video;
	}

	@Override
	public final void onBitmapLoaded(final Bitmap result) {
		// Only stores the bitmap; the row shows it on the next getItemView.
		this.thumbnail.setThumbnail(result);
	}

}

package com.rentatix.rentatix.application;

import android.graphics.Bitmap;

/**
 * Runnable that passes a bitmap to BackgroundTracker.addAugmentationImage.
 */
final class BitmapTask implements Runnable
{
	private BackgroundTracker owner;
	private Bitmap bitmap;
	private String id;
	private boolean isCache;
	private boolean useHardRef;
	
	/**
	 * addToCache is stored as isCache and placeInHardRef as useHardRef; argument order must match
	 * addAugmentationImage. The bitmap is held by reference.
	 */
	BitmapTask(BackgroundTracker owner, Bitmap data, String key, boolean addToCache, boolean placeInHardRef) {
		this.owner = owner;
		bitmap = data;
		id = key;
		isCache = addToCache;
		useHardRef = placeInHardRef;
	}

	@Override public final void run() {
		owner.baseAddBitmap(bitmap, id, isCache, useHardRef);
	}
}

package com.rentatix.rentatix.application;

import android.graphics.Bitmap;

/**
 * Runnable that passes a bitmap to BackgroundTracker.addAugmentationImage.
 */
final class AddAugmentationImageTask implements Runnable
{
	private BackgroundTracker owner;
	private Bitmap bitmap;
	private String id;
	private boolean suppressStartEvent;
	private boolean suppressFailEvent;
	
	/**
	 * suppressStart is stored as suppressStartEvent and suppressFail as suppressFailEvent; argument
	 * order must match addAugmentationImage. The bitmap is held by reference.
	 */
	AddAugmentationImageTask(BackgroundTracker owner, Bitmap data, String key, boolean suppressStart, boolean suppressFail) {
		this.owner = owner;
		bitmap = data;
		id = key;
		suppressStartEvent = suppressStart;
		suppressFailEvent = suppressFail;
	}

	@Override public final void run() {
		owner.baseAddAugmentationImage(bitmap, id, suppressStartEvent, suppressFailEvent);
	}
}

/*
 * Runs the session's augmentation load job for one id on this thread, so the caller's start()
 * returns at once.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.application.DataManager;

final class AugmentationLoadThread extends Thread {
	private AugmentationLoader loader;
	private long augmentationId;
	
	AugmentationLoadThread(AugmentationLoader loader, long augmentationId) {
		this.loader = loader;
		this.augmentationId = augmentationId;
	}
	
	public void run() {
		DataManager.getInstance().getArSession().loadAugmentationJob(augmentationId);
	}
}

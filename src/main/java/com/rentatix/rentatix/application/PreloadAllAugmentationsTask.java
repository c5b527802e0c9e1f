package com.rentatix.rentatix.application;

/**
 * Runs BackgroundTracker.basePreloadAllAugmentations for its owner.
 */
final class PreloadAllAugmentationsTask implements Runnable
{
	private BackgroundTracker owner;
	
	PreloadAllAugmentationsTask(BackgroundTracker owner) {
		this.owner = owner;
	}
	
	public final void run() {
		// Lets the preload run on whatever thread or handler receives this task.
		owner.basePreloadAllAugmentations();
	}
}

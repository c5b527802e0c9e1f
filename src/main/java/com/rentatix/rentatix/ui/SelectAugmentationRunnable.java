/*
 * Holds one tap's screen coordinates for later handling. When run, it passes them to the engine's
 * selectAugmentation and then sets the container's pendingTap field to null.
 */
package com.rentatix.rentatix.ui;

import com.rentatix.rentatix.common2.AuraEngine;

final class SelectAugmentationRunnable implements Runnable {
	private float touchY;
	private float touchX;
	private AuraEngine augmentationListener;
	private GLContainer container;

	SelectAugmentationRunnable(GLContainer container, AuraEngine augmentationListener, float touchX, float touchY) {
		this.container = container;
		this.augmentationListener = augmentationListener;
		this.touchX = touchX;
		this.touchY = touchY;
	}

	@Override
	public final void run() {
		// Selection by the engine happens before the pending tap is cleared.
		augmentationListener.selectAugmentation(touchX, touchY);
		container.pendingTap = null;
	}
}

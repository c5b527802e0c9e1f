/*
 * Tells the shared AR session from DataManager to take its fullscreen size. Run it on whichever
 * thread the session needs.
 */
package com.rentatix.rentatix.ui;

import com.rentatix.rentatix.application.DataManager;

final class FullscreenRunnable implements Runnable {
	private GLContainer container;

	FullscreenRunnable(GLContainer container) {
		this.container = container;
	}

	public final void run() {
		DataManager.getInstance().getArSession().setFullscreenSize();
	}
}

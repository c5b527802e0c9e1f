/*
 * Runs GL cleanup on the shared AR session that DataManager holds. The stored container is not
 * needed for this.
 */
package com.rentatix.rentatix.ui;

import com.rentatix.rentatix.application.DataManager;

final class CleanupGLRunnable implements Runnable {
	private GLContainer container;
	CleanupGLRunnable(GLContainer container) {
		this.container = container;
	}
	public final void run() {
		DataManager.getInstance().getArSession().cleanupGL();
	}
}

package com.rentatix.rentatix.application;

/**
 * Runs BackgroundTracker.baseFlush for its owner.
 */
final class FlushTask implements Runnable
{
	private BackgroundTracker owner;
	
	FlushTask(BackgroundTracker owner) {
		this.owner = owner;
	}
	
	public final void run() {
		// Lets flush run on whatever thread or handler receives this task.
		owner.baseFlush();
	}
}

package com.rentatix.rentatix.trackingar;

/**
 * When run, this shows and hides the camera screen's views by their state.
 */
final class LayoutUpdateRunnable implements Runnable {
	private TrackingActivity activity;

	LayoutUpdateRunnable(TrackingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewStack.updateChildren();
	}
}

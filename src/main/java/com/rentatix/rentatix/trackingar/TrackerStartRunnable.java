package com.rentatix.rentatix.trackingar;

/**
 * When run, this starts the tracker again.
 */
final class TrackerStartRunnable implements Runnable {
	private TrackingActivity activity;

	TrackerStartRunnable(TrackingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tracker.trackerStart();
	}
}

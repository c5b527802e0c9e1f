package com.rentatix.rentatix.trackingar;

/**
 * When run, this lets a later delete be confirmed again.
 */
final class DeleteCancelRunnable implements Runnable {
	private TrackingActivity activity;

	DeleteCancelRunnable(TrackingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deletePending = false;
	}
}

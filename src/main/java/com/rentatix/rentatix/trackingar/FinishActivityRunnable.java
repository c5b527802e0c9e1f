/*
 * Wraps the tracking activity's finish call so it can be posted as a task, for example to a
 * handler.
 */
package com.rentatix.rentatix.trackingar;

/**
 * When run, this closes the TrackingActivity.
 */
final class FinishActivityRunnable implements Runnable {

	private TrackingActivity activity;
	
	FinishActivityRunnable (TrackingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finish();
	} 
}

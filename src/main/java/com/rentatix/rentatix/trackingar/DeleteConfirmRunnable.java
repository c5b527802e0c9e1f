package com.rentatix.rentatix.trackingar;

/**
 * When run, this deletes the aura shown in the panel.
 */
final class DeleteConfirmRunnable implements Runnable {
	private TrackingActivity activity;

	DeleteConfirmRunnable(TrackingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deleteAura();
	}
}

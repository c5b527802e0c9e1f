package com.rentatix.rentatix.trackingar;

import android.content.DialogInterface;

/**
 * Listens for the share dialog closing; nothing more is done then.
 */
final class TrackingDismissListener implements DialogInterface.OnDismissListener {
	private TrackingActivity activity;

	TrackingDismissListener(TrackingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}

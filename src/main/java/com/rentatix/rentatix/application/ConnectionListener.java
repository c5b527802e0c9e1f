package com.rentatix.rentatix.application;

import com.rentatix.rentatix.common2.TrackerCallback;

final class ConnectionListener implements TrackerCallback
{
	private LocationSyncManager owner;
	
	ConnectionListener(LocationSyncManager owner) {
		this.owner = owner;
	}

	/**
	 * Tracker start sends the event bus's current position; progress and stop only refresh the
	 * pending request.
	 */
	@Override public final void onStart() {
		// Initialise connection with current position
		owner.updateLocation(owner.eventBus.getLatLong());
	}

	@Override public final void onError(int messageId) {
		LocationSyncManager.refreshRequest(owner);
	}

	@Override public final void onStop() {
		LocationSyncManager.refreshRequest(owner);
	}
}

package com.rentatix.rentatix.application;

import com.rentatix.rentatix.common2.UserStateCallback;

final class LocationSyncLoginListener implements UserStateCallback
{
	private LocationSyncManager owner;
	
	LocationSyncLoginListener(LocationSyncManager owner) {
		this.owner = owner;
	}

	/**
	 * Login sends the event bus's current position; errors and state changes only refresh the
	 * pending request.
	 */
	@Override public final void onLoggedIn() {
		// Initialise connection with current position
		owner.updateLocation(owner.eventBus.getLatLong());
	}

	@Override public final void onError(int messageId) {
		LocationSyncManager.refreshRequest(owner);
	}

	@Override public final void onStateChanged() {
		LocationSyncManager.refreshRequest(owner);
	}
}

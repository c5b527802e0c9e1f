package com.rentatix.rentatix.network;

import com.rentatix.rentatix.common2.Deliverable;
import com.rentatix.rentatix.common2.TrackerCallback;

/**
 * Handles request
 */
final class ReleaseCallback implements Deliverable {

	ReleaseCallback(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	@Override
	public final void deliver(Object object) {
		TrackerCallback trackerCallback = (TrackerCallback) object;
		// A null callback is allowed here and is ignored.
		if (trackerCallback != null) {
			trackerCallback.onStop();
		}
	}

	private AccountManager accountManager;
}

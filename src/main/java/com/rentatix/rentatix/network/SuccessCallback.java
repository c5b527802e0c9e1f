package com.rentatix.rentatix.network;

import com.rentatix.rentatix.common2.Deliverable;
import com.rentatix.rentatix.common2.TrackerCallback;

/**
 * Handles success
 */
final class SuccessCallback implements Deliverable {

	SuccessCallback(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	@Override
	public final void deliver(Object object) {
		TrackerCallback trackerCallback = (TrackerCallback) object;
		// The object must be a non-null TrackerCallback.
		trackerCallback.onStart();
	}

	private AccountManager accountManager;
}

package com.rentatix.rentatix.network;

import com.rentatix.rentatix.common2.Deliverable;
import com.rentatix.rentatix.common2.TrackerCallback;

/**
 * Handles error
 */
final class ErrorCallback implements Deliverable {

	ErrorCallback(AccountManager accountManager, int errorCode) {
		this.accountManager = accountManager;
		this.errorCode = errorCode;
	}

	@Override
	public final void deliver(Object object) {
		TrackerCallback trackerCallback = (TrackerCallback) object;
		// The object must be a non-null TrackerCallback; it receives the fixed error code.
		trackerCallback.onError(errorCode);
	}

	private AccountManager accountManager;
	private int errorCode;
}

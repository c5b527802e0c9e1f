/*
 * Tells a UserStateCallback that the account state has changed, ignoring a null listener.
 */
package com.rentatix.rentatix.network;

import com.rentatix.rentatix.common2.Deliverable;
import com.rentatix.rentatix.common2.UserStateCallback;

/**
 * Handles request
 */
final class ReleaseCallback implements Deliverable {

	ReleaseCallback(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	@Override
	public final void deliver(Object object) {
		// The object must be a UserStateCallback or null, otherwise the cast throws.
		UserStateCallback userStateCallback = (UserStateCallback) object;
		if (userStateCallback != null) {
			userStateCallback.onStateChanged();
		}
	}

	private AccountManager accountManager;
}

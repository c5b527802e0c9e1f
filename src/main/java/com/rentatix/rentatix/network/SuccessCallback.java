/*
 * Reports a completed login to a UserStateCallback by calling its onLoggedIn method.
 */
package com.rentatix.rentatix.network;

import com.rentatix.rentatix.common2.Deliverable;
import com.rentatix.rentatix.common2.UserStateCallback;

/**
 * Handles success
 */
final class SuccessCallback implements Deliverable {

	SuccessCallback(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	@Override
	public final void deliver(Object object) {
		// Passing an object of any other type makes this cast throw a ClassCastException.
		UserStateCallback userStateCallback = (UserStateCallback) object;
		// The object must be a non-null UserStateCallback.
		userStateCallback.onLoggedIn();
	}

	private AccountManager accountManager;
}

package com.rentatix.rentatix.network;

import com.rentatix.rentatix.common2.Deliverable;
import com.rentatix.rentatix.common2.UserStateCallback;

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
		UserStateCallback userStateCallback = (UserStateCallback) object;
		// The object must be a non-null UserStateCallback; it receives the fixed error code.
		userStateCallback.onError(errorCode);
	}

	private AccountManager accountManager;
	private int errorCode;
}

/*
 * Completes an account-creation request for AccountManager. Errors go straight to its error
 * display. A reply first sets the account state, then is parsed as a login response with the given
 * password, and only a successful parse clears the pending login and notifies listeners.
 */
package com.rentatix.rentatix.network;

import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Handles user creation
 */
final class CreateUserCallback implements DownloadCallback {

	CreateUserCallback(AccountManager accountManager, String user, String password) {
		this.accountManager = accountManager;
		this.user = user;
		this.password = password;
	}

	@Override
	public final void onError(int code) {
		accountManager.showErrorMessage(code);
	}

	@Override
	public final void onResult(Object object) {
		// without a user name the account is a super guest
		accountManager.state = user == null ? UserState.SUPERGUEST : UserState.LOGGED_IN;

		// The reply must be a String, and the state set above stays changed even when parsing
		// fails.
		String result = (String) object;
		if (accountManager.parseLoginResponse(result, password)) {
			accountManager.resetLoginPending();
			accountManager.notifyStateChanged();
		}
	}

	private AccountManager accountManager;
	private String user;
	private String password;
}

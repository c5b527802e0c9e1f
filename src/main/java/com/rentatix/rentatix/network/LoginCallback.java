/*
 * Completes a login request for AccountManager. Errors go to its error display. A String reply is
 * parsed with the entered password, and only a successful parse clears the pending login and
 * notifies state listeners.
 */
package com.rentatix.rentatix.network;

import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Handles the login
 */
final class LoginCallback implements DownloadCallback {
	LoginCallback(AccountManager accountManager, String password, String emailOrName) {
		this.accountManager = accountManager;
		this.password = password;
		this.displayName = emailOrName;
	}

	@Override
	public final void onError(int code) {
		accountManager.showErrorMessage(code);
	}

	@Override
	public final void onResult(Object object) {

		String result = (String) object;
		// Unlike CreateUserCallback, no state is assigned here before parsing.
		if (accountManager.parseLoginResponse(result, password)) {
			accountManager.resetLoginPending();
			accountManager.notifyStateChanged();
		}
	}

	private AccountManager accountManager;
	private String password;
	private String displayName;
}

/*
 * Completes a user rename for AccountManager. On success it marks the account logged in, stores
 * the new name and email in the manager, and persists them with the password. It then clears the
 * pending login and notifies listeners, while errors go to the manager's error display.
 */
package com.rentatix.rentatix.network;

import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Handles rename
 */
final class RenameUserCallback implements DownloadCallback {

	RenameUserCallback(AccountManager accountManager, String newUserName, String email, String password) {
		this.accountManager = accountManager;
		this.newName = newUserName;
		this.email = email;
		this.password = password;
	}

	@Override
	public final void onError(int code) {
		accountManager.showErrorMessage(code);
	}

	@Override
	public final void onResult(Object object) {
		accountManager.state = UserState.LOGGED_IN;
		accountManager.userName = newName;
		accountManager.email = email;

		// Need to save the settings to the preferences for the next launch of
		// the application
		accountManager.saveCredentials(newName, password, email);

		// Fields are updated and saved before listeners are notified, so they read the new name
		// and email.
		accountManager.resetLoginPending();
		accountManager.notifyStateChanged();
	}

	private AccountManager accountManager;
	private String newName;
	private String email;
	private String password;
}

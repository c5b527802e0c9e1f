package com.rentatix.rentatix.network;

import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Handles password change
 */
final class PasswordChangeCallback implements DownloadCallback {

	PasswordChangeCallback(AccountManager accountManager, String user, String password, String email) {
		this.accountManager = accountManager;
		this.user = user;
		this.password = password;
		this.email = email;
	}

	@Override
	public final void onError(int code) {
		// Any progress code is treated as a failed password change.
		accountManager.showErrorMessage(code);
	}

	@Override
	public final void onResult(Object object) {

		// Any result counts as success. The password is saved under the current name; the new
		// name is saved once the rename succeeds.
		accountManager.password = password;
		accountManager.saveCredentials(accountManager.userName, password, null);
		accountManager.renameUser(user, password, email);
	}

	private AccountManager accountManager;
	private String user;
	private String password;
	private String email;
}

package com.rentatix.rentatix.network;

import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Handles password change
 */
final class PasswordChangeCallback implements DownloadCallback {

	PasswordChangeCallback(AccountManager accountManager, String user, String password, String previousPassword) {
		this.accountManager = accountManager;
		this.user = user;
		this.password = password;
		this.previousPassword = previousPassword;
	}

	@Override
	public final void onProgress(int code) {
		// Any progress code is treated as a failed password change.
		String message = "Change password failed for user " + user;
		accountManager.showErrorMessage(code);
	}

	@Override
	public final void onResult(Object object) {

		// Any result counts as success. The in-memory password is set before the credentials are
		// saved and the change is passed on.
		accountManager.password = password;
		accountManager.saveCredentials(user, password, null);
		accountManager.updatePassword(user, password, previousPassword);
	}

	private AccountManager accountManager;
	private String user;
	private String password;
	private String previousPassword;
}

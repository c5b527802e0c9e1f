package com.rentatix.rentatix;

/**
 * Account information shown in the UI for a registered user.
 */
public final class AccountInfo {
	private final String userName;
	private final String email;
	private final boolean loginPending;

	public AccountInfo(String userName, String email, boolean loginPending) {
		this.userName = userName;
		this.email = email;
		this.loginPending = loginPending;
	}
}

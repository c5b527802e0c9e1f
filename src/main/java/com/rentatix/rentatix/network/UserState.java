package com.rentatix.rentatix.network;

/**
 * Represents possible states in the account manager
 */
enum UserState {
	/**
	 * Common guest state
	 */
	GUEST,
	/**
	 * "Super guest" state: an account without a user name
	 */
	SUPERGUEST,
	/**
	 * Logged in state
	 */
	LOGGED_IN,
}

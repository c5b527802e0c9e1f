package com.rentatix.rentatix.common2;

/**
 * Login, error and state-change callbacks of the account manager; onError gets a string
 * resource id.
 */
public interface UserStateCallback {
	public void onLoggedIn();
	public void onError(int messageId);
	public void onStateChanged();
}

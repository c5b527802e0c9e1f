package com.rentatix.rentatix.common2;

/**
 * Start, stop and error callbacks of the account manager; onError gets a string resource id.
 */
public interface TrackerCallback {
	public void onStart();
	public void onError(int messageId);
	public void onStop();
}

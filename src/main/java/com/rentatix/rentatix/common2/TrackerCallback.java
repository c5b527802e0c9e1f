package com.rentatix.rentatix.common2;

/**
 * Start, stop and integer percentage progress callbacks for a tracker operation.
 */
public interface TrackerCallback {
	public void onStart();
	public void onProgress(int percentage);
	public void onStop();
}

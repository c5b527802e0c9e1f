package com.rentatix.rentatix.trackingar;

/**
 * When run, this closes the WebActivity.
 */
final class FinishActivityRunnable implements Runnable {

	private WebActivity activity;
	
	FinishActivityRunnable (WebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finish();
	} 
}

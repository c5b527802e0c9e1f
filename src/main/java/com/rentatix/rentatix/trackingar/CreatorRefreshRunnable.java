/*
 * When run, resets the shared happening creator state through its static reset call.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.happeningcreator.HappeningCreatorState;

final class CreatorRefreshRunnable implements Runnable {

	private TrackingActivity activity;
	
	CreatorRefreshRunnable(TrackingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		HappeningCreatorState.reset();
	}

}

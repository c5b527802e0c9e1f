package com.rentatix.rentatix;

import android.content.Intent;

/**
 * The launch activity: runs the setup behind the splash screen, then opens the tracking activity.
 */
public final class SetupActivity extends RentatixInitialisationActivity {

	@Override
	protected Intent createLaunchIntent() {
		// The tracking activity is the one named in the resources, which setup finds in the manifest.
		return new Intent().setClassName(this, getString(R.string.rentatix_trackingActivityName));
	}
}

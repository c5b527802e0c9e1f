/*
 * Opens the next screen from the tracking activity, either registration or augmentation selection.
 * Both are started for a result with request code 1 and no transition animation.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Intent;

import com.rentatix.rentatix.channellist.RegisterActivity;
import com.rentatix.rentatix.happeningcreator.HappeningCreatorState;
import com.rentatix.rentatix.happeningcreator.SelectAugmentationActivity;

final class LaunchRunnable implements Runnable {

	private TrackingActivity activity;
	private boolean forceRegister;
	private boolean requireAccount;
	
	LaunchRunnable(TrackingActivity activity, boolean forceRegister, boolean requireAccount) {
		this.activity = activity;
		this.forceRegister = forceRegister;
		this.requireAccount = requireAccount;
	}
	
	@Override
	public void run() {
        // Registration opens when forced, or when an account is required and isAnywhere returns
        // false. For example, forceRegister false, requireAccount true and isAnywhere false opens
        // registration, while requireAccount false opens selection.
        if (forceRegister || (requireAccount && !HappeningCreatorState.getInstance().isAnywhere())) {
            Intent intent = new Intent( activity, RegisterActivity.class );
            intent.putExtra( "isFromTrackingActivity", true );
            intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
            activity.startActivityForResult( intent, 1 );
        } else {
            Intent intent = new Intent( activity, SelectAugmentationActivity.class );
            intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
            activity.startActivityForResult( intent, 1 );
        }
	}

}

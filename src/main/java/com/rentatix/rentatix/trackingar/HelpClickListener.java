package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.help.HelpMainActivity;

/**
 * Launch help activity
 * 
 * 
 */
final class HelpClickListener implements View.OnClickListener {

    /**
     * The parent activity
     */
    private TrackingActivity activity;

    /**
     * ctor
     * 
     * @param activity
     *            The parent activity
     */
    HelpClickListener(final TrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        Intent intent = new Intent(activity, HelpMainActivity.class);
        // Help opens without the window transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 3 comes back to the activity with the help result.
        activity.startActivityForResult(intent, 3);
        // Create the help session happening
        TrackingActivity.logUsageEvent(1000, null, true);
    }
}

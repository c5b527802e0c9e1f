/*
 * Opens the ChannelsTabBar activity from the tracking activity when the bound view is clicked.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.channellist.ChannelsTabBar;

/**
 * Open the channel list
 */
final class ChannelsClickListener implements View.OnClickListener {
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
    ChannelsClickListener(final TrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        Intent intent = new Intent(activity, ChannelsTabBar.class);
        // setFlags replaces any existing intent flags with only the no-animation flag, so the
        // switch happens without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }
}

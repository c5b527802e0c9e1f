package com.rentatix.rentatix.trackingar;

import android.view.View;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

/**
 * Function to check data connection
 */
final class NetworkCheckClickListener implements View.OnClickListener {
    /**
     * The parent activity
     */
    final TrackingActivity activity;

    /**
     * ctor
     * 
     * @param activity
     *            The parent activity
     */
    NetworkCheckClickListener(final TrackingActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // Without a network, the error dialog is shown and the camera UI is left as it is.
        if (!DataManager.getInstance().isNetworkAvailable()) {
            activity.showDialog(R.string.rentatix_networkError);
        } else {
            RefreshTask refreshTask = new RefreshTask(this);
            // The reset runs when the capture view closes.
            activity.showAnywhereCapture(refreshTask);
        }

    }

}

package com.rentatix.rentatix.trackingar;

import android.view.View;

final class ShowShareDialogClickListener implements View.OnClickListener {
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
    ShowShareDialogClickListener(final TrackingActivity activity) {
        this.activity = activity;
    }

    /**
     * Showing a dialog
     * 
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // Opens the activity's managed dialog with id 20; the clicked view is not used.
        activity.showDialog(20);
    }

}

/*
 * Clicking the bound view asks the parent activity to show its dialog with id 40.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;

final class ShowRatingDialogClickListener implements View.OnClickListener {
    /**
     * Held only so the click handler can call showDialog.
     */
    private TrackingActivity activity;

    /**
     * ctor
     * 
     * @param activity
     *            The parent activity
     */
    ShowRatingDialogClickListener(final TrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.showDialog(40);
    }

}

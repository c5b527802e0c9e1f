package com.rentatix.rentatix.trackingar;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;

import com.rentatix.rentatix.application.DataManager;

/**
 * Submit a rating for an aura
 */
final class RatingSubmitClickListener implements View.OnClickListener {
    /**
     * The parent activity
     */
    final TrackingActivity activity;
    /**
     * The dialog box showing the rating bar
     */
    private Dialog dialog;
    /**
     * The name of the rated aura
     */
    private String title;
    /**
     * The rating bar holding the score
     */
    private RatingBar ratingBar;

    /**
     * ctor
     * 
     * @param activity
     *            The parent activity
     * @param dialog
     *            The dialog box showing the rating bar
     * @param title
     *            The rated aura name
     * @param ratingBar
     *            The rating bar holding the score
     */
    RatingSubmitClickListener(final TrackingActivity activity, final Dialog dialog, final String title,
            final RatingBar ratingBar) {
        this.activity = activity;
        this.dialog = dialog;
        this.title = title;
        this.ratingBar = ratingBar;
    }

    @Override
    public final void onClick(final View v) {

        // The rating dialog closes before dialog 0 opens, so the two are never shown together.
        dialog.cancel();
        activity.showDialog(0);
        // The score is read from the bar at click time and travels with the title and this
        // listener.
        DismissDialogCallback callback = new DismissDialogCallback(this, title, ratingBar.getRating());
        DataManager.getInstance().runRequest(callback);
    }
}

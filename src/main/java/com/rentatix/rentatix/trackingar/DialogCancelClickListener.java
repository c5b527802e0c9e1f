package com.rentatix.rentatix.trackingar;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel the dialog
 */
final class DialogCancelClickListener implements View.OnClickListener {
    /**
     * The parent activity
     */
    private TrackingActivity activity;
    /**
     * The dialog to be cancelled
     */
    private Dialog dialog;

    /**
     * ctor
     * 
     * @param activity
     *            The parent activity
     * @param dialog
     *            The dialog that invokes this listener
     */
    DialogCancelClickListener(final TrackingActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * cancel() also fires any cancel listener set on the dialog before it is dismissed.
     */
    @Override
    public final void onClick(final View v) {
        dialog.cancel();
    }
}

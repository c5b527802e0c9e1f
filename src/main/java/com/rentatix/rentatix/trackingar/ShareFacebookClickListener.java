package com.rentatix.rentatix.trackingar;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.anywhereslist.IntPair;

final class ShareFacebookClickListener implements View.OnClickListener {
    /**
     * The parent activity
     */
    private TrackingActivity activity;
    /**
     * The dialog that invokes this listener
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
    ShareFacebookClickListener(final TrackingActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // Passes the pair (0, 1004) to shareAura; only the second value differs between
        // the four option listeners.
        IntPair option = new IntPair(0, 1004);
        activity.shareAura(option);

        // The dialog is dismissed after the callback returns, so the callback runs while the
        // dialog is still showing.
        dialog.dismiss();
    }
}

package com.rentatix.rentatix;

import android.content.Intent;

import com.rentatix.rentatix.application.DataManager;

/**
 * Starts the launch activity and finishes the initialisation activity.
 */
final class StartActivityForResultRunnable implements Runnable {
    /**
     * Reference to parent.
     */
    private RentatixInitialisationActivity activity;

    /**
     * Constructor.
     *
     * @param activity The activity to be operated upon.
     */
    StartActivityForResultRunnable(final RentatixInitialisationActivity activity) {
        this.activity = activity;
    }

    /**
     * Execute runnable.
     */
    public final void run() {
        // The new activity is started before this one finishes.
        Intent intent = this.activity.createLaunchIntent();
        this.activity.startActivityForResult(intent, 30);
        DataManager.getInstance().getVideoUploader();
        this.activity.finish();
    }
}

/*
 * Runnable that calls finish on the given RentatixInitialisationActivity, so closing the activity
 * can be passed along as a deferred action.
 */
package com.rentatix.rentatix;

/**
 * Close the activity.
 */
final class FinishActivityTask implements Runnable {

    private RentatixInitialisationActivity activity;

    FinishActivityTask(RentatixInitialisationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
};

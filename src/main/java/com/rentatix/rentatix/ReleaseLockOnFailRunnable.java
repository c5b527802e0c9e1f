package com.rentatix.rentatix;

/**
 * Release the activity lock on failure.
 */
final class ReleaseLockOnFailRunnable implements Runnable {
    private RentatixInitialisationActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            The activity to be operated upon.
     */
    ReleaseLockOnFailRunnable(final RentatixInitialisationActivity activity) {
        this.activity = activity;
    }

    /**
     * Execute runnable.
     */
    public final void run() {
        // Adds one permit to the startup semaphore.
        activity.startupSemaphore.release();
    }
}

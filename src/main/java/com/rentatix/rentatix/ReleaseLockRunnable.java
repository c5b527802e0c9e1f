package com.rentatix.rentatix;

/**
 * Release the activity lock.
 */
final class ReleaseLockRunnable implements Runnable {
    private RentatixInitialisationActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            The activity to be operated upon.
     */
    ReleaseLockRunnable(final RentatixInitialisationActivity activity) {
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

package com.rentatix.rentatix;

/**
 * Release the wait mutex.
 */
final class ReleaseWaitRunnable implements Runnable {
    private RentatixInitialisationActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            The activity to be operated upon.
     */
    ReleaseWaitRunnable(final RentatixInitialisationActivity activity) {
        this.activity = activity;
    }

    /**
     * Execute the runnable.
     */
    public final void run() {
        // Adds one permit to the startup semaphore.
        activity.startupSemaphore.release();
    }
}

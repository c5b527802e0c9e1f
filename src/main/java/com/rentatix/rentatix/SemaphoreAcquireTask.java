/*
 * Blocks until four permits are available on the activity's startupSemaphore, then hides the
 * splash screen and calls startWhenReady.
 */
package com.rentatix.rentatix;

/**
 * On enough conditions, start the next activity.
 */
final class SemaphoreAcquireTask implements Runnable {

    private RentatixInitialisationActivity activity;

    SemaphoreAcquireTask(RentatixInitialisationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Waits for four releases, such as four SemaphoreReleaseTask runs; if the wait is
            // interrupted, the splash is not hidden and startWhenReady is not called.
            activity.startupSemaphore.acquire(4);
            activity.hideSplashScreen();

            activity.startWhenReady();

        } catch (InterruptedException e) {
            // Never mind!
        }
    }

};

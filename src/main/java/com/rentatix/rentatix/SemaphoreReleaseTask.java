/*
 * Releases one permit on the activity's startupSemaphore; SemaphoreAcquireTask proceeds once four
 * permits are available.
 */
package com.rentatix.rentatix;

/**
 * Release the semaphore.
 */
final class SemaphoreReleaseTask implements Runnable {

    private RentatixInitialisationActivity activity;

    SemaphoreReleaseTask(RentatixInitialisationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startupSemaphore.release();
    }

};

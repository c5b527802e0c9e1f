package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.common2.AugmentationErrorCallback;

/**
 * Handed to the engine, which calls it natively; Java sees no members.
 */
final class TrackerErrorHandler implements AugmentationErrorCallback {
    private TrackingActivity activity;

    TrackerErrorHandler(final TrackingActivity activity) {
        this.activity = activity;
    }
}

/*
 * Handles engine augmentation events by posting itself to the UI thread once for each error event;
 * all other events are ignored.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;

/**
 * Events arrive off the UI thread; an error event shows the tracking error dialog on it.
 */
final class AugmentationEventListener implements AugmentationEventHandler, Runnable {
    private TrackingActivity activity;

    AugmentationEventListener(final TrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAugmentationEvent(final AugmentationEvent event) {
        if (event instanceof AugmentationErrorEvent) {
            // Each error event posts its own run, so several errors post several dialog requests.
            activity.runOnUiThread(this);
        }
    }

    @Override
    public final void run() {
        // The string resource id doubles as the dialog id.
        activity.showDialog(R.string.rentatix_augErrorTracking);
    }
}

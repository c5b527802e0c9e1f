package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.trackerevents.TrackerEventHandler;

/**
 * Handed to the engine, which calls it natively; Java sees no members.
 */
final class TrackerEventListener implements TrackerEventHandler {
    private TrackingActivity activity;

    TrackerEventListener(final TrackingActivity activity) {
        this.activity = activity;
    }
}

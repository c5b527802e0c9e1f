package com.rentatix.rentatix.action;

import com.rentatix.rentatix.common2.AuraEngine;

/**
 * Passed to deleteWorldsAndLinks so tracking starts again after the deletion.
 */
final class TrackerStartTask implements Runnable {
    private TrackingStartCallback callback;
    private AuraEngine engine;
    
    TrackerStartTask(TrackingStartCallback callback, AuraEngine engine) {
        this.callback = callback;
        this.engine = engine;
    }

    @Override
    public final void run() {
        this.engine.trackerStart();
    }
}

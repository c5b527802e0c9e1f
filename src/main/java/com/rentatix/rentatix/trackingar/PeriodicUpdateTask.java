package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.action.FlushEventsAction;
import com.rentatix.rentatix.application.DataManager;

/**
 * Function to update data to server every minute
 * 
 */
final class PeriodicUpdateTask implements Runnable {
    /**
     * The parent activity
     */
    private TrackingActivity activity;

    /**
     * ctor
     * 
     * @param activity
     *            The parent activity
     */
    PeriodicUpdateTask(final TrackingActivity activity) {
        this.activity = activity;
    }

    /**
     * Flush the buffered events
     * 
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        FlushEventsAction action = new FlushEventsAction((byte) 0);
        DataManager.getInstance().runRequest(action);
        // The task reposts itself every 60000 ms, one minute, and stops only if its callback is
        // removed from the handler.
        activity.handler.postDelayed(this, 60000L);
    }
}

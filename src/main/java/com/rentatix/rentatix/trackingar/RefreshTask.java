package com.rentatix.rentatix.trackingar;

/**
 * Refresh
 */
final class RefreshTask implements Runnable {
    /**
     * Object for click listener
     */
    private NetworkCheckClickListener owner;

    /**
     * RefreshTask ctor
     * 
     * @param owner
     *            NetworkCheckClickListener object
     */
    RefreshTask(final NetworkCheckClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs when the anywhere capture view closes and reaches the activity through the
        // listener's field.
        owner.activity.resetCameraUi();

    }
}

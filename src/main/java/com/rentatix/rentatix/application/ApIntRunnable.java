package com.rentatix.rentatix.application;

/**
 * Passes an index to the tracker.
 */
final class ApIntRunnable implements Runnable {
    /**
     * The owning tracker.
     */
    private transient BackgroundTracker owner = null;

    /**
     * Index to process.
     */
    private transient int index = 0;

    /**
     * Constructor.
     * @param pOwner The owning tracker
     * @param pIndex Argument
     */
    ApIntRunnable(final BackgroundTracker pOwner, final int pIndex) {
        owner = pOwner;
        index = pIndex;
    }

    @Override
    public final void run() {
        // The index was copied at construction, so later changes by the caller do not affect this
        // call.
        owner.baseSetMode(index);
    }
}

package com.rentatix.rentatix.application;

/**
 * Passes a display rotation to the tracker.
 */
final class SetupBlankFixedPoseTask implements Runnable {
    /**
     * The owning tracker.
     */
    private transient BackgroundTracker owner = null;

    /**
     * Display rotation in degrees.
     */
    private transient int rotation = 0;

    /**
     * Constructor.
     * @param pOwner The owning tracker
     * @param pRotation Argument
     */
    SetupBlankFixedPoseTask(final BackgroundTracker pOwner, final int pRotation) {
        owner = pOwner;
        rotation = pRotation;
    }

    @Override
    public final void run() {
        // The rotation was copied at construction, so later changes by the caller do not affect
        // this call.
        owner.baseSetupBlankFixedPose(rotation);
    }
}

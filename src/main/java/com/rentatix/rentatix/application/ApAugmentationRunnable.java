package com.rentatix.rentatix.application;

import com.rentatix.rentatix.Augmentation;

/**
 * Set augmentation runnable.
 */
final class ApAugmentationRunnable implements Runnable {
    /**
     * The owning tracker.
     */
    private transient BackgroundTracker owner = null;

    /**
     * Augmentation to process.
     */
    private transient Augmentation augmentation = null;

    /**
     * Whether to force.
     */
    private transient boolean force = false;

    /**
     * Constructor.
     * @param pOwner The owning tracker
     * @param pAugmentation Argument
     * @param pForce Argument
     */
    ApAugmentationRunnable(final BackgroundTracker pOwner,
            final Augmentation pAugmentation, final boolean pForce) {
        owner = pOwner;
        augmentation = pAugmentation;
        force = pForce;
    }

    @Override
    public final void run() {
        // The captured augmentation and force flag are passed on unchanged. The call runs on
        // whichever thread this runnable is posted to, not the thread that created it.
        owner.baseAddAugmentation(augmentation, force);
    }
}

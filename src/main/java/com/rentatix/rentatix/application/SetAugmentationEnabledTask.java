package com.rentatix.rentatix.application;

import com.rentatix.rentatix.Augmentation;

/**
 * Set augmentation runnable.
 */
final class SetAugmentationEnabledTask implements Runnable {
    /**
     * The owning tracker.
     */
    private transient BackgroundTracker owner = null;

    /**
     * Augmentation to process.
     */
    private transient Augmentation augmentation = null;

    /**
     * The activeAtLow flag.
     */
    private transient boolean activeAtLow = false;

    /**
     * Constructor.
     * @param pOwner The owning tracker
     * @param pAugmentation Argument
     * @param pActiveAtLow Argument
     */
    SetAugmentationEnabledTask(final BackgroundTracker pOwner,
            final Augmentation pAugmentation, final boolean pActiveAtLow) {
        owner = pOwner;
        augmentation = pAugmentation;
        activeAtLow = pActiveAtLow;
    }

    @Override
    public final void run() {
        // The captured augmentation and activeAtLow flag are passed on unchanged. The call runs on
        // whichever thread this runnable is posted to, not the thread that created it.
        owner.baseSetAugmentationEnabled(augmentation, activeAtLow);
    }
}

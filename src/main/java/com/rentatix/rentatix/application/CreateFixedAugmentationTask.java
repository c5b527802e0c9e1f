package com.rentatix.rentatix.application;

/**
 * Passes a fixed augmentation to the tracker.
 */
final class CreateFixedAugmentationTask implements Runnable {
    /**
     * The owning tracker.
     */
    private transient BackgroundTracker owner = null;

    /**
     * Augmentation name.
     */
    private transient String augName = "";

    /**
     * Augmentation type.
     */
    private transient int augType = 0;

    /**
     * Scale argument.
     */
    private transient double scale = 0;

    /**
     * Data url.
     */
    private transient String dataUrl = "";

    /**
     * Adaptive scale argument.
     */
    private transient boolean adaptiveScale = false;

    /**
     * Constructor.
     * @param pOwner The owning tracker
     * @param pAugName Augmentation name
     * @param pAugType Augmentation type
     * @param pScale Scale
     * @param pDataUrl Data url
     * @param pAdaptiveScale Adaptive scale argument
     */
    CreateFixedAugmentationTask(final BackgroundTracker pOwner,
            final String pAugName, final int pAugType, final double pScale,
            final String pDataUrl, final boolean pAdaptiveScale) {
        owner = pOwner;
        augName = pAugName;
        augType = pAugType;
        scale = pScale;
        dataUrl = pDataUrl;
        adaptiveScale = pAdaptiveScale;
    }

    @Override
    public final void run() {
        // All six arguments are captured at construction and passed on unchanged. The update runs
        // on whichever thread this is posted to, not the thread that built it.
        owner.baseCreateFixedAugmentation(augName, augType, scale, dataUrl, adaptiveScale);
    }
}

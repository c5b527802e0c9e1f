package com.rentatix.rentatix.augmentationevents;

import com.rentatix.rentatix.application.AugmentationType;

/**
 * Request for augmentation header data.
 */
public class AugmentationDataRequired extends AugmentationEvent {

    /**
     * The id of the header data to load.
     */
    private String augDataId;

    /**
     * The type of the augmentation data to load.
     */
    private int augType;

    /**
     * The data to use to load the header data.
     */
    private String augDataUrl;

    /**
     * Indicates if the augmentation should be preloaded.
     */
    private boolean preload;

    /**
     * Constructor.
     * @param augId The aug Id.
     */
    public AugmentationDataRequired(final String augId) {
        // Only the augmentation id goes to the base class. The data id and url start as null, the
        // type as 0 and preload as false.
        super(augId);
    }

    /**
     * Gets the aug Data id.
     * @return the augDataId
     */
    public final String getAugDataId() {
        return augDataId;
    }

    /**
     * Gets the aug type.
     * @return the augType
     */
    public final AugmentationType getAugType() {
        // The stored int is converted again on every call. The result is not cached.
        return AugmentationType.fromValue(augType);
    }

    /**
     * Gets the aug data url.
     * @return the augDataUrl
     */
    public final String getAugDataUrl() {
        return augDataUrl;
    }

    /**
     * Checks if the augmentation should be preloaded.
     * @return the preload
     */
    public final boolean isPreload() {
        return preload;
    }
}

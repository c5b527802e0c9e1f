package com.rentatix.rentatix.augmentationevents;

/**
 * The data of an augmentation could not be loaded.
 */
public class AugmentationErrorEvent extends AugmentationEvent {

    public AugmentationErrorEvent(final String augId) {
        super(augId);
    }
}

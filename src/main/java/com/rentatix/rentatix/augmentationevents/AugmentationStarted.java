package com.rentatix.rentatix.augmentationevents;

/**
 * An augmentation has started playing in the engine.
 */
public class AugmentationStarted extends AugmentationEvent {

    public AugmentationStarted(final String augId) {
        super(augId);
    }
}

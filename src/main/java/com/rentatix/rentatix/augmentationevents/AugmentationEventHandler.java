package com.rentatix.rentatix.augmentationevents;

/**
 * Receives the events of the engine and of the augmentation data loaders.
 */
public interface AugmentationEventHandler {
    public void onAugmentationEvent(AugmentationEvent event);
}

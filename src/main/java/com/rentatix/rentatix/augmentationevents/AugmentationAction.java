package com.rentatix.rentatix.augmentationevents;

/**
 * A call to action of an augmentation, with its value.
 */
public class AugmentationAction {

    private final String value;

    public AugmentationAction(final String value) {
        this.value = value;
    }
}

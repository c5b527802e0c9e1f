package com.rentatix.rentatix.augmentationevents;

/**
 * All Augs have an event.
 */
public abstract class AugmentationEvent {

    /**
     * The Augmentation this event is related to.
     */
    private final String augID;

    /**
     * The event type.
     */
    private int type;

    /**
     * base constructor.
     * @param augID The augmentation id event is related to
     */
    public AugmentationEvent(final String augID) {
        // The id is fixed at construction. The type field starts at 0, and getType returns it as a
        // raw int.
        this.augID = augID;
    }

    /**
     * Gets the aug ID.
     * @return The aug ID.
     */
    public final String getAugID() {
        return augID;
    }

    /**
     * Gets the type of the Augmentation Event.
     * @return The type.
     */
    public final int getType() {
        return type;
    }

}

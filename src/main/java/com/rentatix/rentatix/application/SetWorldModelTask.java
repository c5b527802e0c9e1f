package com.rentatix.rentatix.application;

import com.rentatix.rentatix.WorldModel;

/**
 * Sets a world.
 */
final class SetWorldModelTask implements Runnable {
    /**
     * The owning tracker.
     */
    private transient BackgroundTracker owner = null;

    /**
     * World to process.
     */
    private transient WorldModel model = null;

    /**
     * Constructor.
     * @param pOwner The owning tracker
     * @param pWorldModel Argument
     */
    SetWorldModelTask(final BackgroundTracker pOwner,
            final WorldModel pWorldModel) {
        owner = pOwner;
        model = pWorldModel;
    }

    @Override
    public final void run() {
        // Only the model reference is stored, so changes made to the model before this runs are
        // visible to baseSetWorldModel.
        owner.baseSetWorldModel(model);
    }
}

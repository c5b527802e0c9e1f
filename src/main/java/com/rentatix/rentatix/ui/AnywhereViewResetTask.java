package com.rentatix.rentatix.ui;

/**
 * A task that runs the pending capture action of a {@link TakePictureForAnywhereView2}.
 */
final class AnywhereViewResetTask implements Runnable {

    /**
     * The {@link TakePictureForAnywhereView2} whose pending capture action is run.
     */
    private TakePictureForAnywhereView2 view;

    /**
     * Instantiates a new {@link AnywhereViewResetTask} and stores a reference to the owning view.
     *
     * @param view the {@link TakePictureForAnywhereView2} to be reset
     */
    AnywhereViewResetTask(final TakePictureForAnywhereView2 view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.view.captureAction != null) {
            this.view.captureAction.run();
        }
        // Cleared whether or not an action was pending, so running this task again does nothing
        // until a new action is set.
        this.view.captureAction = null;
    }
}

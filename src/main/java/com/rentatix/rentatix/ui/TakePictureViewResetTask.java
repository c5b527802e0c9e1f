package com.rentatix.rentatix.ui;

/**
 * A task that runs the pending capture action of a {@link TakePictureView}
 * and makes its camera button clickable again.
 */
final class TakePictureViewResetTask implements Runnable {

    /**
     * The {@link TakePictureView} whose pending capture action is run.
     */
    private TakePictureView view;

    /**
     * Instantiates a new {@link TakePictureViewResetTask} and stores a reference to the owning view.
     *
     * @param view the {@link TakePictureView} to be reset
     */
    TakePictureViewResetTask(final TakePictureView view) {
        this.view = view;
    }

    @Override
    public final void run() {

        // The button is made clickable again only when an action was pending; with no pending
        // action it is left as it is.
        if (this.view.captureAction != null) {
            this.view.captureAction.run();
            if (this.view.cameraButton != null)
                this.view.cameraButton.setClickable(true);
        }
        // Cleared on every run, so the same action cannot run again from a later reset.
        this.view.captureAction = null;
    }
}

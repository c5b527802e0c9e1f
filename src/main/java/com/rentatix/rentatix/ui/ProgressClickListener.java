package com.rentatix.rentatix.ui;

import android.view.View;

/**
 * An event listener that moves the type slider of a {@link TakePictureView} to its last position.
 */
final class ProgressClickListener implements View.OnClickListener {

    /**
     * The {@link TakePictureView} that owns this event listener.
     */
    private TakePictureView view;

    /**
     * Instantiate a new {@link ProgressClickListener} with the given {@link TakePictureView} as the owner.
     *
     * @param view the {@link TakePictureView} that is to be the owner
     */
    ProgressClickListener(final TakePictureView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        // The fixed value 3 is taken as the last position; the slider's actual maximum is not read
        // here.
        this.view.typeSlider.setProgress(3);
    }
}

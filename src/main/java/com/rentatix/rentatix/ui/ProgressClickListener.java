package com.rentatix.rentatix.ui;

import android.view.View;

/**
 * An event listener that moves the type slider of a {@link TakePictureView2} to its last position.
 */
final class ProgressClickListener implements View.OnClickListener {

    /**
     * The {@link TakePictureView2} that owns this event listener.
     */
    private TakePictureView2 view;

    /**
     * Instantiate a new {@link ProgressClickListener} with the given {@link TakePictureView2} as the owner.
     *
     * @param view the {@link TakePictureView2} that is to be the owner
     */
    ProgressClickListener(final TakePictureView2 view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        // The fixed value 3 is taken as the last position; the slider's actual maximum is not read
        // here.
        this.view.typeSlider.setProgress(3);
    }
}

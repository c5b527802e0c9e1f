package com.rentatix.rentatix.ui;

import android.hardware.Camera;

/**
 * An event listener to be notified when an auto focus event happens.
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {

    /**
     * The camera click listener that requested the auto focus.
     */
    private CameraClickListener owner;

    /**
     * Instantiate a new {@link AutoFocusListener} with the given {@link CameraClickListener} as owner.
     *
     * @param cameraClickListener the owning click listener
     */
    AutoFocusListener(final CameraClickListener cameraClickListener) {
        this.owner = cameraClickListener;
    }

    @Override
    public final void onAutoFocus(final boolean success, final Camera camera) {
         // The picture is taken whether focusing succeeded or not, because the success flag is
         // ignored.
         this.owner.view.takePicture();
    }
}

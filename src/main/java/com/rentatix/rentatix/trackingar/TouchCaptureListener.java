package com.rentatix.rentatix.trackingar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch event capture class for the camera
 */
final class TouchCaptureListener implements View.OnTouchListener {
    /**
     * Parent activity
     */
    private TrackingActivity activity;
    /**
     * Camera preview view
     */
    private CameraPreview preview;

    /**
     * ctor
     * 
     * @param owner
     *            Parent activity
     * @param preview
     *            Camera preview view
     */
    TouchCaptureListener(final TrackingActivity owner, final CameraPreview preview) {
        this.activity = owner;
        this.preview = preview;
    }

    /**
     * On touch screen call
     * 
     * {@inheritDoc}
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // If the camera is currently active process touch and focus the camera.
        if (preview.isSurfaceReady() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The camera focuses only on a first finger down while the surface is ready; moves and
            // lifts do nothing.
            activity.camera.requestAutoFocus();
            activity.updateAutoFocusHint();
        }
        // This always returns true, so every touch is consumed, even when nothing is done.
        return true;
    }
}

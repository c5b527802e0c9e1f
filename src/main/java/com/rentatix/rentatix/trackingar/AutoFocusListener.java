package com.rentatix.rentatix.trackingar;

import android.hardware.Camera;

/**
 * Class for auto focus task
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {
    /**
     * Tracking camera preview
     */
    private CameraFeed owner;

    /**
     * ctor
     * 
     * @param owner
     *            Tracking camera preview
     */
    AutoFocusListener(final CameraFeed owner) {
        // The owner is kept, but the callback below uses neither the focus result nor the camera.
        this.owner = owner;
    }

    /**
     * when autofocus finished
     * 
     * @param success
     *            If successfully
     * @param camera
     *            Tracking camera
     * 
     * {@inheritDoc}
     */
    @Override
    public final void onAutoFocus(final boolean success, final Camera camera) {
        // nothing to do once focusing has finished
    }
}

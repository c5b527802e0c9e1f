package com.rentatix.rentatix.trackingar;

/**
 * Hand a preview buffer back to the camera
 */
final class AddCallbackBufferTask implements Runnable {
    /**
     * Tracking camera preview
     */
    private CameraPreview2 owner;
    /**
     * Buffer for added call back
     */
    private byte[] buffer;

    /**
     * ctor
     * 
     * @param owner
     *            Tracking camera preview
     * @param buffer
     *            Buffer for added call back
     */
    AddCallbackBufferTask(final CameraPreview2 owner, final byte[] buffer) {
        this.owner = owner;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        // The camera field is static; when it is null, the buffer is dropped instead of being
        // handed back.
        if (CameraPreview2.camera != null) {
            CameraPreview2.camera.addCallbackBuffer(buffer);
        }
    }
}

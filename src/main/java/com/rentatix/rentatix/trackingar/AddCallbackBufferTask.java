package com.rentatix.rentatix.trackingar;

/**
 * Hand a preview buffer back to the camera
 */
final class AddCallbackBufferTask implements Runnable {
    /**
     * Tracking camera preview
     */
    private CameraFeed owner;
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
    AddCallbackBufferTask(final CameraFeed owner, final byte[] buffer) {
        this.owner = owner;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        // The camera field is static; when it is null, the buffer is dropped instead of being
        // handed back.
        if (CameraFeed.camera != null) {
            CameraFeed.camera.addCallbackBuffer(buffer);
        }
    }
}

package com.rentatix.rentatix.ui;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AuraEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Renderer that clears the surface and lets the AR session draw each frame.
 */
public final class VideoRenderer implements GLSurfaceView.Renderer {

    /**
     * Logger for the rendering thread.
     */
    private final AurLogger log = new AurLogger("render");

    /**
     * The width of the surface.
     */
    private int viewWidth = 0;

    /**
     * The height of the surface.
     */
    private int viewHeight = 0;

    /**
     * The underlying texture IDs for the backdrop.
     */
    private int[] videoTextureIds;

    /**
     * The current texture index (0/1) used for double buffering.
     */
    private int textureIndex;

    /**
     * The OpenGL support class.
     */
    private final AuraEngine renderer;

    /**
     * Instantiates a new {@link VideoRenderer} bound to the current AR session.
     */
    public VideoRenderer() {
        this.renderer = DataManager.getInstance().getArSession();
    }

    // /////////////////////////////////////////////////////////////////////////
    // GLSurfaceView.Renderer methods
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public final void onDrawFrame(final GL10 gl) {

        // Scheduled GPU work runs first, so any framebuffer or viewport it binds is reset by the
        // calls that follow.
        this.renderer.doScheduledGpuWork();

        // Restore default framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Restore full-screen viewport
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);

        // Background colour
        GLES20.glClearColor(0f, 0f, 0f, 0f);

        // Clear
        GLES20.glClearDepthf(1.0f);
        // Depth is cleared to 1.0, the far plane, so all geometry drawn afterwards starts from an
        // empty depth buffer.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Render
        this.renderer.updateFrame();

        // Wait for the draw calls to finish
        GLES20.glFinish();
    }

    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        // Trampoline via the AuraEngine to configure the camera
        if (AppConfig.debugMode) {
            // Debug mode passes the sizes swapped and the flag false; the stored viewWidth and
            // viewHeight below stay unswapped.
            this.renderer.setupGlCamera(height, width, false);
        } else {
            this.renderer.setupGlCamera(width, height, true);
        }

        // onDrawFrame uses these for glViewport; until the first call they are 0, which gives an
        // empty viewport.
        this.viewWidth = width;
        this.viewHeight = height;

    }

    @Override
    public final void onSurfaceCreated(final GL10 gl, final EGLConfig config) {

        // Generated again on every surface creation, since a new GL context starts with none of
        // the earlier textures.
        this.videoTextureIds = new int[2];
        GLES20.glGenTextures(2, this.videoTextureIds, 0);
        // Double buffering starts at the first of the two textures.
        this.textureIndex = 0;

    }
}

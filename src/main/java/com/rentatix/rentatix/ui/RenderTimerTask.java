package com.rentatix.rentatix.ui;

import java.util.TimerTask;

/**
 * A task that requests a render from a {@link GLContainer} each time the timer fires.
 */
final class RenderTimerTask extends TimerTask {

    /**
     * The {@link GLContainer} to render to when this task fires.
     */
    private GLContainer renderView;

    /**
     * Instantiates a new {@link RenderTimerTask} with the specified {@link GLContainer}
     * to be used as the render target.
     *
     * @param view the target view to render to when this task fires
     */
    RenderTimerTask(final GLContainer view) {
        this.renderView = view;
    }

    @Override
    public final void run() {
        // Runs on the java.util.Timer thread each time the timer fires, not on the UI thread.
        renderView.requestRender();
    }
}

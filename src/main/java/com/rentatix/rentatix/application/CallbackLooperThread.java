package com.rentatix.rentatix.application;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread for running callbacks.
 */
final class CallbackLooperThread extends Thread {
    /**
     * The backgroundTracker to attach to.
     */
    private transient BackgroundTracker owner = null;

    /**
     * Constructs a new thread to run callbacks with, giving the supplied tracker its handler.
     * @param ownerin The backgroundTracker to attach to.
     * @param name Name for the thread, to help with debugging.
     */
    CallbackLooperThread(final BackgroundTracker ownerin, final String name) {
        // Looper.prepare() must come before the Handler is created, because a Handler binds to the
        // looper of the thread that creates it. dataHandler stays null until this runs.
        super(name);
        owner = ownerin;
    }

    @Override
    public final void run() {
        Looper.prepare();
        owner.frameHandler = new Handler();
        Looper.loop();
    }
}

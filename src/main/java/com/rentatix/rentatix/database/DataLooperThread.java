package com.rentatix.rentatix.database;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread to process data tasks.
 */
final class DataLooperThread extends Thread {
    /**
     * The DatabaseManager to attach to.
     */
    private transient DatabaseManager owner = null;

    /**
     * Constructor.
     * @param ownerin The DatabaseManager to attach to.
     * @param name Name for the thread, to help with debugging.
     */
    DataLooperThread(final DatabaseManager ownerin, final String name) {
        super(name);
        this.owner = ownerin;
    }

    @Override
    public void run() {
        // The handler field is null until this runs. Tasks posted through it then run on this
        // thread, one at a time.
        Looper.prepare();
        owner.handler = new Handler();
        Looper.loop();
    }
}

package com.rentatix.rentatix.application;

/**
 * Passes an image update to the tracker.
 */
final class ApUpdateRunnable implements Runnable {
    /**
     * The owning tracker.
     */
    private transient BackgroundTracker owner = null;

    /**
     * Key argument.
     */
    private transient String key = "";

    /**
     * Size argument.
     */
    private transient int size = 0;

    /**
     * Scale argument.
     */
    private transient double scale = 0;

    /**
     * Tag argument.
     */
    private transient String tag = "";

    /**
     * Flag argument.
     */
    private transient boolean flag = false;

    /**
     * Constructor.
     * @param pOwner The owning tracker
     * @param pKey Map key
     * @param pSize Size parameter
     * @param pScale Scale
     * @param pString Tag string
     * @param pFlag Flag argument
     */
    ApUpdateRunnable(final BackgroundTracker pOwner,
            final String pKey, final int pSize, final double pScale,
            final String pString, final boolean pFlag) {
        owner = pOwner;
        key = pKey;
        size = pSize;
        scale = pScale;
        tag = pString;
        flag = pFlag;
    }

    @Override
    public final void run() {
        // All six arguments are captured at construction and passed on unchanged. The update runs
        // on whichever thread this is posted to, not the thread that built it.
        owner.baseUpdate(key, size, scale, tag, flag);
    }
}

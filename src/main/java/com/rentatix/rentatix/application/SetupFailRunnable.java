package com.rentatix.rentatix.application;

/**
 * Inform setup failure.
 */
final class SetupFailRunnable implements Runnable {
    /**
     * The setup instance.
     */
    private transient RentatixSetup owner = null;

    /**
     * Callback.
     */
    private transient RentatixSetupCallback callback = null;

    /**
     * Constructor.
     * @param pOwner The setup instance
     * @param pCallback Callback method
     */
    SetupFailRunnable(final RentatixSetup pOwner,
            final RentatixSetupCallback pCallback) {
        owner = pOwner;
        callback = pCallback;
    }

    @Override
    public final void run() {
        // The code is always 7, whatever the setup state. The callback runs on whichever thread
        // this is posted to.
        callback.onLoadFail(7);
    }
}

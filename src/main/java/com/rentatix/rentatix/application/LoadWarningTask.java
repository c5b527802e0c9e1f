package com.rentatix.rentatix.application;

/** Sends load-warning notification to callbacks.
 */
final class LoadWarningTask implements Runnable {
    
    private RentatixSetup owner;
    private int warningCode;

    
    /** Constructor.
     * @param owner
     * @param warningCode
     */
    LoadWarningTask(RentatixSetup owner, int warningCode) {
        this.owner = owner;
        this.warningCode = warningCode;
    }

    /** Perform callback.
     */
    @Override
    public final void run() {
        /* call back if registered */
        if (owner.callback != null) {
            // Warnings that run after SetupLoadedTask or LoadFailNotifier has cleared the callback
            // are dropped; they run in the order they were posted.
            owner.callback.onLoadWarning(warningCode);
        }
    }
    
}

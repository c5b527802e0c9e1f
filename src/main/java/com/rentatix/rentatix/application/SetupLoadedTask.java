package com.rentatix.rentatix.application;

/** Sends load-complete notification to callbacks.
 */
final class SetupLoadedTask implements Runnable {
    
    private RentatixSetup owner;

    SetupLoadedTask(RentatixSetup owner) {
        this.owner = owner;
    }

    /** Perform callback.
     */
    @Override
    public final void run() {
        /* mark as loaded */
        owner.loaded = true;
        
        /* send callback */
        owner.callback.onLoaded();
        // Clearing the callback lets a later start() proceed without failing a previous caller;
        // onLoaded above needs a registered callback.
        owner.callback = null;
    }
    
}

package com.rentatix.rentatix.application;

import com.rentatix.rentatix.action.LoadSubscriptionsRequest;

/** Starts a subscriptions request for the sync.
 */
final class AugmentationLoadTask implements Runnable {
    
    private WorldSyncManager owner;

    AugmentationLoadTask(WorldSyncManager owner) {
        this.owner = owner;
    }

    /** Send a request for subscriptions unless one is already active,
     * synchronized on the sync manager.
     */
    @Override
    public final void run() {
        // Locks the current static instance, which may differ from owner; nothing is sent while no
        // instance exists.
        WorldSyncManager sync = WorldSyncManager.instance;
        if (sync != null) {
            synchronized (sync) {
                // syncReady keeps a single subscriptions request in flight; the listeners clear it
                // when the request fails or the load completes.
                if (!owner.syncReady) {
                    owner.syncReady = true;
                    owner.activeRequest = new LoadSubscriptionsRequest(owner.diffListener);
                    DataManager.getInstance().runRequest(owner.activeRequest);
                }
            }
        }
    }
    
}

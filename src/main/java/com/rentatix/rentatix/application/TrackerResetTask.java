/*
 * Clears syncPaused and calls WorldSyncManager.startSyncIfReady, holding owner.syncLock across
 * both steps as the sync listeners do.
 */
package com.rentatix.rentatix.application;

/** Completes the sync operation.
 */
final class TrackerResetTask implements Runnable {
    
    private WorldSyncManager owner;

    TrackerResetTask(WorldSyncManager owner) {
        this.owner = owner;
    }

    /** Complete the sync operation.
     */
    @Override
    public final void run() {
        owner.syncLock.lock();
        try {
            owner.syncPaused = false;
            WorldSyncManager.startSyncIfReady(owner, false);
        } finally {
            owner.syncLock.unlock();
        }
    }
    
}

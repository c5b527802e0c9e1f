package com.rentatix.rentatix.application;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

import java.util.List;

/** Responds to a sync load request.
 */
final class SyncLoadListener implements ActionCallback {
    
    private WorldSyncManager owner;

    SyncLoadListener(WorldSyncManager owner) {
        this.owner = owner;
    }


    /** Handle a successful request.
     */
    @Override
    public final void onSuccess(DataManagerAction action, 
            Object result) {
        
        List<?> augments;

        // The sync state is cleared before the monitor is taken below, so this happens even when
        // syncReady is already false.
        augments = (List<?>) result;

        /* clear sync pause and status */
        WorldSyncManager.clearSyncState(owner);
        
        /* check sync is valid */
        WorldSyncManager sync = WorldSyncManager.instance;
        if (sync == null)
            return;
        synchronized (sync) {
            // Only the first response while ready acts on the result; syncReady is cleared at
            // once.
            if (owner.syncReady) {
                /* reset sync flag */
                owner.syncReady = false;

                /* inject new augmentations */
                DataManager data = DataManager.getInstance();
                // New augmentations are applied on the GL thread; with none, the session preloads
                // its augmentations only on Wi-Fi and the next sync is scheduled at 300.
                if (augments.size() > 0) {
                    data.getArSession().queueGlTask(owner.retryRunnable);
                } else {
                    if (data.isWifiConnected()) {
                        data.getArSession().preloadAllAugmentations();
                    }
                    WorldSyncManager.scheduleSync(300);
                }
            }
        }
    }

    /** Handle an error in the request.
     */
    @Override
    public final void onFailure(DataManagerAction action, ErrorMessage message) {
        // A sync at 60 is scheduled after this block on every failure, including right after a
        // retry was started. After stop() nothing is scheduled.
        WorldSyncManager sync = WorldSyncManager.instance;
        if (sync == null)
            return;
        synchronized (sync) {
            /* if out of memory, retry up to three times */
            if ((message.getCode() == R.string.rentatix_out_of_memory_error)
                    && (owner.retryCount < 3)) {
                // retryCount is not reset here, so at most three out-of-memory retries happen in
                // total, at counts 0, 1 and 2.
                owner.retryCount++;
                owner.syncLock.lock();
                try {
                    WorldSyncManager.startSyncIfReady(owner, true);
                } finally {
                    owner.syncLock.unlock();
                }
            }
            else {                
                /* clear pause and flag */
                WorldSyncManager.clearSyncState(owner);
                owner.syncReady = false;
            }
        }
        
        /* schedule another sync */
        WorldSyncManager.scheduleSync(60);
    }
    
}

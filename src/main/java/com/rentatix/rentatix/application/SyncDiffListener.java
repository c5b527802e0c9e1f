/*
 * Handles the reply to the subscriptions request, whose result pairs the subscribed link ids with
 * the subscribed world ids; these are diffed against the engine's current worlds and
 * augmentations. Worlds and augmentations no longer listed are deleted through the engine, with
 * owner.syncRunnable as the completion callback and syncPaused set in the meantime. Listed
 * augmentations the engine lacks are requested through a WorldRequestTask, with syncRunning set.
 * Work happens only while WorldSyncManager.instance exists and owner.syncReady is set, under the
 * instance's monitor; a failure clears syncReady.
 */
package com.rentatix.rentatix.application;

import android.util.Pair;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.common2.AuraEngine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Responds to a subscription request.
 */
final class SyncDiffListener implements ActionCallback {
    
    final WorldSyncManager owner;
    
    

    SyncDiffListener(WorldSyncManager owner) {
        this.owner = owner;
    }

    /** Handle a successful request.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(DataManagerAction action, Object result) {
        Pair<List<String>, List<String>> data;
        List<String> states;
        List<String> worlds;
        Set<String> hintWorlds;
        Set<String> hintAugments;
        Set<String> loadAugments;
        int hintCount;
        
        /* store content for update */
        data = (Pair<List<String>, List<String>>) result;
        
        /* only proceed while the sync is active */
        WorldSyncManager sync = WorldSyncManager.instance;
        if (sync == null)
            return;
        synchronized (sync) {
            // A reply that arrives after syncReady was cleared, for example by onFailure or by a
            // completed sync load, is ignored.
            if (owner.syncReady) {
                /* set up variables */
                AuraEngine engine = DataManager.getInstance().getArSession();
                states = data.first;
                worlds = data.second;
                hintWorlds = new HashSet<String>();
                hintAugments = new HashSet<String>();
                // Starts as every listed id; the loop below removes each id the engine already
                // has, so only new ones remain. Example: if the listed ids are {a, b} and the
                // engine has {b, c}, then c is deleted and a is loaded.
                loadAugments = new HashSet<String>(states);
                
                /* work out world and augmentation diffs */
                for (WorldModel m : engine.getWorldModels()) {
                    String id = m.getWorldId();
                    if (!worlds.contains(id)) {
                        hintWorlds.add(id);
                    }
                }
                
                for (Augmentation a : engine.getAugmentations()) {
                    String id = a.getLinkIdAlias();
                    if (!states.contains(id)) {
                        hintAugments.add(id);
                    }
                    loadAugments.remove(id);
                }
                
                /* handle sync and hints */
                owner.syncPaused = false;
                // Both flags are cleared first and set again below only for work actually started,
                // so startSyncIfReady sees the state from this pass alone.
                owner.syncRunning = false;
                
                // syncLock is held around the flag changes and startSyncIfReady, as in TrackerResetTask and
                // SyncLoadListener.
                owner.syncLock.lock();
                try {

                    hintCount = hintWorlds.size() + hintAugments.size();
                    if (hintCount > 0) {
                        owner.syncPaused = true;
                        engine.deleteWorldsAndLinks(hintWorlds, hintAugments, owner.syncRunnable);
                    }
                 
                    /* handle augmentation load */
                    if (loadAugments.size() > 0) {
                        owner.syncRunning = true;
                        owner.activeRequest = new WorldRequestTask(this, loadAugments);
                        DataManager.getInstance().runRequest(owner.activeRequest);
                    }
                
                    // Called whether or not any deletion or load was started.
                    WorldSyncManager.startSyncIfReady(owner, false);
                } finally {
                    owner.syncLock.unlock();
                }                
            }
        }
    }

    /** Handle an error in the request.
     */
    @Override
    public final void onFailure(DataManagerAction action, ErrorMessage message) {
        WorldSyncManager sync = WorldSyncManager.instance;
        if (sync == null)
            return;
        synchronized (sync) {
            // Clearing syncReady lets AugmentationLoadTask send a fresh subscriptions request.
            owner.syncReady = false;
        }
    }

}

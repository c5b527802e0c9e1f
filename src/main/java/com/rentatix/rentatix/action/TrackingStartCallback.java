package com.rentatix.rentatix.action;

import com.rentatix.rentatix.application.WorldSyncManager;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.Arrays;
import java.util.List;

/**
 * The int given to onError is treated as an error message id and fails the request.
 */
final class TrackingStartCallback implements DownloadCallback {
    private RemoveAnywhereRequest request;
    
    TrackingStartCallback(RemoveAnywhereRequest request) {
        this.request = request;
    }

    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        List<String> responses = (List<String>)result;
        
        // Only the first response is used as the overlay image id, so an empty list throws here.
        String overlayImageId = responses.get(0);

        AuraEngine arSession = this.request.dataManager.getArSession();
        // Tracking is stopped before the deletion. TrackerStartTask, handed to deleteWorldsAndLinks,
        // starts it again.
        arSession.trackerStop();

        List<String> worldIds = Arrays.asList(this.request.worldId);
        List<String> overlayImageIds = Arrays.asList(overlayImageId);
        arSession.deleteWorldsAndLinks(worldIds, overlayImageIds, 
                new TrackerStartTask(this, arSession));
        
        WorldSyncManager.start();
        
        // Success is posted right away, without waiting for the deletion or the tracker restart.
        this.request.notifySuccess(this.request.linkId);   
    }
}

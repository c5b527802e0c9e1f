package com.rentatix.rentatix.action;

import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.network2.DownloadCallback;

final class RemoveAnywhereCallback implements DownloadCallback {
    private RemoveAnywhereRequest request;
    
    RemoveAnywhereCallback(RemoveAnywhereRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }

    /**
     * Hides the aura locally, then loads its link ids for the request's removeListener. This
     * callback never notifies success itself.
     */
    @Override
    public final void onResult(Object result) {
        DatabaseManager databaseManager = this.request.dataManager.getDatabaseManager();
        
        databaseManager.hideAura(this.request.linkId);
        databaseManager.loadLinkIds(this.request.linkId, this.request.removeListener); 
    }
}

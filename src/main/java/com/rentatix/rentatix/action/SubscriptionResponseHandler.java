package com.rentatix.rentatix.action;

import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.database.RankKind;
import com.rentatix.rentatix.network2.DownloadCallback;

final class SubscriptionResponseHandler implements DownloadCallback {
        
        private SubscriptionUpdate request;
        
        SubscriptionResponseHandler(SubscriptionUpdate request) {
                this.request = request;
        }
        
        @Override
        public final void onError(int errorCode) {
                request.failWith(errorCode);
        }
        
        /**
         * The response body is not read. Reaching here means the server took the change, so the
         * database is brought in line; success is then reported with null.
         */
        @Override
        public final void onResult(Object result) {
                DatabaseManager databaseManager = request.dataManager.getDatabaseManager();
                
                // Rank the added channels as subscribed.
                databaseManager.addRankings(request.subscribeIds, RankKind.SUBSCRIBED);
                
                // Drop the subscribed rankings of the unsubscribed channels.
                databaseManager.removeRankings(request.unsubscribeIds, RankKind.SUBSCRIBED);
                
                // Update subscribes in the database to match.
                databaseManager.setSubscriptions(request.subscribeIds, request.unsubscribeIds);
                
                // The request was handed off. We're done.
                request.notifySuccess(null);
        }
};

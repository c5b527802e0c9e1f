/*
 * Runs after a subscription update for ShareWorldRequest. On success it reports the request's
 * worldId, and a failure is passed on as the request's failure.
 */
package com.rentatix.rentatix.action;

import java.util.Set;

final class SetOperationCallback extends SubscriptionUpdate {

    private ShareWorldRequest request;
    
    SetOperationCallback(ShareWorldRequest request, Set<String> channelIds) {
        super(channelIds, null);
        this.request = request;
    }

    @Override
    public final void onSuccess(DataManagerAction<Void> action, Void result) {
        // The update's Void result is dropped.
        this.request.notifySuccess(this.request.worldId);
    }
    
    @Override
    public final void onFailure(DataManagerAction<Void> action, ErrorMessage error) {
        this.request.postFailure(error);
    }
}

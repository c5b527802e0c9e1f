package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.JsonDownloadRequest;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * An action for updating a user's channel subscriptions.
 */
public class SubscriptionUpdate extends DataManagerAction<Void> {

    Set<String> subscribeIds;
    Set<String> unsubscribeIds;
    private DownloadCallback listener = new SubscriptionResponseHandler(this);

    /**
     * Creates a new subscription update action.
     *
     * @param subscribeIds
     *            The ids of channels to subscribe to (or {@code null} to add no
     *            subscriptions)
     * @param unsubscribeIds
     *            The ids of channels to unsubscribe from (or {@code null} to
     *            remove no subscriptions)
     */
    public SubscriptionUpdate(Set<String> subscribeIds, Set<String> unsubscribeIds) {
        super(null);
        this.subscribeIds = (subscribeIds == null) ? new HashSet<String>() : subscribeIds;
        this.unsubscribeIds = (unsubscribeIds == null) ? new HashSet<String>() : unsubscribeIds;
    }

    @Override
    protected final void execute() {
        JsonDownloadRequest request = new JsonDownloadRequest("/channels/subscriptions");
        for (String channelId : subscribeIds) {
            request.addParam("addId", channelId);
        }
        for (String channelId : unsubscribeIds) {
            request.addParam("removeId", channelId);
        }

        request.setListener(listener);
        request.setPriority(1);
        this.dataManager.getAccountManager().enqueueRequest(requestId, request);
    }

}

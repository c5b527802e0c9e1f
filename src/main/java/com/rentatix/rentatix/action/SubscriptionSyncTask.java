package com.rentatix.rentatix.action;

import com.rentatix.rentatix.application.WorldSyncManager;
import com.rentatix.rentatix.database.DatabaseManager;

import java.util.Set;

/**
 * A SubscriptionUpdate that clears the local subscription overrides, starts a world sync and
 * reports the number of changes when it completes.
 */
final class SubscriptionSyncTask extends SubscriptionUpdate {
    // also get reference to Set objects of pending subscribes/unsubscribes
    private SubscriptionSync parent;
    private Set pendingAdds;
    private Set pendingRemoves;
    private DatabaseManager channelStore;

    SubscriptionSyncTask(SubscriptionSync parent,
            Set subscribeIds, Set unsubscribeIds,
            DatabaseManager channelStore, Set pendingAdds, Set pendingRemoves) {
        super(subscribeIds, unsubscribeIds);
        this.parent = parent;
        this.channelStore = channelStore;
        this.pendingAdds = pendingAdds;
        this.pendingRemoves = pendingRemoves;

    }

    @Override
    public final void onSuccess(DataManagerAction<Void> action, Void result) {
        this.channelStore.clearSubscriptionOverrides();
        WorldSyncManager.start();
        parent.notifySuccess(Integer.valueOf(pendingAdds.size() + pendingRemoves.size()));
    }

    @Override
    public final void onFailure(DataManagerAction<Void> action, ErrorMessage errorMessage) {
        parent.postFailure(errorMessage);
    }
}

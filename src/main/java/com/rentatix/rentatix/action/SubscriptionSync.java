/*
 * Pushes locally pending subscribe and unsubscribe IDs to the server and reports how many were
 * sent.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.database.DatabaseManager;

import java.util.Set;

/**
 * Updates the server with any changes made to the local DB.
 */
public class SubscriptionSync extends DataManagerAction<Integer> {
    public SubscriptionSync()
    {
        super(null);
    }

    @Override
    protected final void execute() {
        DatabaseManager d = this.dataManager.getDatabaseManager();
        Set<String> channels = d.getSubscribedIds();
        Set<String> auras = d.getUnsubscribedIds();


        // With nothing pending, it succeeds at once with 0 and sends no request. Otherwise
        // SubscriptionSyncTask later reports adds plus removes; for example, 2 subscribes and 1
        // unsubscribe give 3.
        if (channels.isEmpty() && auras.isEmpty()) {
            notifySuccess(Integer.valueOf(0));
        } else {
            SubscriptionSyncTask subAction = new SubscriptionSyncTask(this, channels, auras, d, channels, auras);

            this.dataManager.runRequest(subAction);
        }
    }
}

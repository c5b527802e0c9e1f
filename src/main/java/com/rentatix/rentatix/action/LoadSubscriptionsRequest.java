package com.rentatix.rentatix.action;

import android.util.Pair;

import java.util.List;

/**
 * Loads the user's subscriptions from local storage.
 */
public final class LoadSubscriptionsRequest extends
        DataManagerAction<Pair<List<String>, List<String>>> {

    /**
     * Creates a subscription load action. The action must be enqueued to the
     * DataManager for it to execute.
     */
    public LoadSubscriptionsRequest() {
        this(null);
    }

    /**
     * Creates a subscription load action. The action must be enqueued to the
     * DataManager for it to execute.
     *
     * @param onResult
     *            The {@code ActionCallback} that will be called when the load is
     *            complete.
     */
    public LoadSubscriptionsRequest(
            ActionCallback<Pair<List<String>, List<String>>> onResult) {
        super(onResult);
    }

    @Override
    protected final void execute() {
        dataManager.getDatabaseManager().loadLinkAndWorldIds(new ForwardingCallback(this));
    }
}

/*
 * Loads the default channel for the signed-in user name from the database manager; the result
 * reaches this action's callback through a forwarding callback that wraps this action.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;

/**
 * Loads the current user's default channel.
 */
public final class DefaultChannelRequest extends DataManagerAction<Channel> {

    public DefaultChannelRequest() {
       this(null);
    }

    public DefaultChannelRequest(ActionCallback<Channel> callback) {
        super(callback);
    }

    /** {@inheritDoc}. */
    @Override
    protected final void execute() {
        String username = dataManager.getAccountManager().getUserName();
        dataManager.getDatabaseManager().loadDefaultChannel(username,
                new ForwardingCallback(this));
    }


}

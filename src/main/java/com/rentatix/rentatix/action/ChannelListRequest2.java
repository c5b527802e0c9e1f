package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;

/**
 * Create request for creator channel list.
 */
public final class ChannelListRequest2 extends DataManagerAction<Channel> {

    public ChannelListRequest2() {
       this(null);
    }

    public ChannelListRequest2(ActionCallback<Channel> callback) {
        super(callback);
    }

    /** {@inheritDoc}. */
    @Override
    protected final void execute() {
        // Fetches the channel of the current tracked user; the result reaches this action's
        // callback through ForwardingCallback.
        String username = dataManager.getAccountManager().getUserName();
        dataManager.getDatabaseManager().loadDefaultChannel(username,
                new ForwardingCallback(this));
    }


}

package com.rentatix.rentatix.action;

import java.util.Collection;

public class ClearChannelsAction extends DataManagerAction<Void> {

    private final Collection<String> channelIds;
    
    public ClearChannelsAction(Collection<String> channelIds, byte unused) {
        this(channelIds);
    }

    private ClearChannelsAction(Collection<String> channelIds) {
        super(null);
        
        this.channelIds = channelIds;
    }

    @Override
    protected final void execute() {
        // Loads the channels for the given ids and forwards the result unchanged. There is no
        // callback, so the action's own handlers receive it.
        this.dataManager.getDatabaseManager().loadChannelsByIds(channelIds, new ForwardingCallback(this));
    }

}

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
        // Removes the links with the given ids and forwards the null result. There is no
        // callback, so the action's own handlers receive it.
        this.dataManager.getDatabaseManager().removeLinks(channelIds, new ForwardingCallback(this));
    }

}

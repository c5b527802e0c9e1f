/*
 * Searches channels on /channels/search in two stages. ChannelSearchCallback parses and saves the
 * reply, and channelListCallback, called when the save finishes, reports the list.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

public final class SearchChannelsAction extends DataManagerAction<List<Channel>> {

    private final String searchText;
    
    private final DownloadCallback searchCallback = new ChannelSearchCallback(this);
    /**
     * Package-visible because ChannelSearchCallback passes it to saveChannelListAsync.
     */
    final DownloadCallback channelListCallback = new ChannelListCallback(this);

    public SearchChannelsAction(String searchText, ActionCallback<List<Channel>> callback) {
        super(callback);

        this.searchText = searchText;
    }
    
    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/channels/search");
        // searchText is sent as given, with no null check, unlike in the augmentation search.
        request.addParam("searchText", this.searchText);
        request.addParam("includeImages", "true");
        request.setListener(searchCallback);
        request.setPriority(2);
        dataManager.getAccountManager().enqueueRequest(requestId, request);
    }

}

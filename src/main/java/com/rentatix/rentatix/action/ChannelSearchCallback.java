/*
 * First stage of a channel search: it parses the reply into channels and saves them
 * asynchronously. The save's completion goes to the action's channelListCallback, which reports
 * the list.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

final class ChannelSearchCallback implements DownloadCallback {
    private SearchChannelsAction request;
    
    ChannelSearchCallback(SearchChannelsAction request) {
        this.request = request;
    }

    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        final String s = (String)result;
        try {
            DatabaseManager databaseManager = this.request.dataManager.getDatabaseManager();
            List<Channel> channels = databaseManager.parseChannels(s);
            // Success is not posted here; it comes only once the save calls channelListCallback
            // back.
            databaseManager.saveChannelListAsync(channels, this.request.channelListCallback);
        } catch (IllegalArgumentException e) {
            this.request.failWith(R.string.rentatix_basicDownloadManagerError);
        }
    }
}

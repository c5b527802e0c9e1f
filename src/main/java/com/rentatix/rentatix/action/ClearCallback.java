/*
 * Handles the channel list reply for ChannelListRequest: it parses the channels and starts saving
 * them, then clears the request's visibleIds and reports its channelIds.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

import org.json.JSONException;

final class ClearCallback implements DownloadCallback
{
    private ChannelListRequest request;
    
    ClearCallback(ChannelListRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        String json = (String)result;
        DatabaseManager databaseManager = this.request.dataManager.getDatabaseManager();
        try {
            List<Channel> channels = databaseManager.parseChannelList(json);
            // Saves with no callback, so nothing waits for this save to finish.
            databaseManager.saveChannelListAsync(channels, (DownloadCallback) null);
            
            // visibleIds is cleared before success is posted, so it is already empty when the
            // result reaches the caller.
            this.request.visibleIds.clear();
            
            // The reported result is the request's channelIds, not the parsed list. A JSON error
            // skips both the clear and this report.
            this.request.notifySuccess(this.request.channelIds);
            
        } catch (JSONException e) {
            this.request.notifyError(R.string.rentatix_basicDownloadManagerError);
        }
    }
}

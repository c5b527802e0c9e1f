/*
 * Handles the channel groups reply for ChannelGroupsRequest by parsing it into a ChannelsResponse
 * and applying it to the database asynchronously. A ForwardingCallback passes whatever the apply
 * step reports on to the request.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.database.ChannelsResponse;
import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.network2.DownloadCallback;

import org.json.JSONException;

final class ChannelsLoadCallback implements DownloadCallback
{
    private ChannelGroupsRequest request;
    
    ChannelsLoadCallback(ChannelGroupsRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }
    
    @Override
    public final void onResult(Object result) {
        String json = (String)result;
        try {
            
            DatabaseManager databaseManager = this.request.dataManager.getDatabaseManager();
            ChannelsResponse response = databaseManager.parseChannelsResponse(json);

            // Counts each list of the response in a fixed order: channels, my, nearby, recent,
            // recommended, subscribed. A null list counts as 0, so 3 channels and no nearby list
            // give 3 and 0.
            Object[] arrayOfObject = new Object[6];
            arrayOfObject[0] = Integer.valueOf(response.channels == null ? 0: response.channels.size());
            arrayOfObject[1] = Integer.valueOf(response.my == null ? 0 : response.my.size());
            arrayOfObject[2] = Integer.valueOf(response.nearby == null ? 0 : response.nearby.size());
            arrayOfObject[3] = Integer.valueOf(response.recent == null ? 0 : response.recent.size());
            arrayOfObject[4] = Integer.valueOf(response.recommended == null ? 0 : response.recommended.size());
            arrayOfObject[5] = Integer.valueOf(response.subscribed == null ? 0 : response.subscribed.size());
            databaseManager.applyManifestAsync(response, new ForwardingCallback(this.request));
        } catch (JSONException e) {
            // A malformed reply goes through onError with the generic message id, so it ends in
            // failWith just like a transfer error.
            this.onError(R.string.rentatix_basicDownloadManagerError);
        }
    }
}

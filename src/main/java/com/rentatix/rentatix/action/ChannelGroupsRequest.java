/*
 * Queues a request to /channels/getAllGroups at priority 4 without images and hands the reply to
 * ChannelsLoadCallback, with results typed as a list of strings.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

/**
 * Fetch all channel groups, near the given location if one is known.
 */
public final class ChannelGroupsRequest extends DataManagerAction<List<String>> {
        private final DownloadCallback responseHandler = new ChannelsLoadCallback(this);
        private final LatLong location;
        
        public ChannelGroupsRequest(LatLong location, ActionCallback<List<String>> callback) {
                super(callback);
                this.location = location;
        }
        
        @Override
        protected final void execute() {
                StringDownloadRequest request = new StringDownloadRequest("/channels/getAllGroups");
                // With a null location no coordinates are sent; otherwise latitude and longitude
                // are always sent as a pair.
                if(location != null) {
                        request.addParam("latitude", location.getLatitude());
                        request.addParam("longitude", location.getLongitude());
                }
                request.addParam("includeImages", "false");
                request.setListener(responseHandler);
                // Priority 4, as in ChannelListRequest, compared with 1 for the single-channel and
                // privacy requests.
                request.setPriority(4);
                dataManager.getAccountManager().enqueueRequest(requestId, request);
        }
}

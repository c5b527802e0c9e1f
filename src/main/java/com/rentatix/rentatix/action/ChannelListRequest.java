/*
 * Requests details for at most the first five ids of the given list from /channels/getAll, with
 * images and the last known location, at priority 4. The ids actually sent are kept in the
 * package-visible visibleIds, and ClearCallback handles the reply.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

/**
 * Fetch the details of the first channels of this list.
 */
public final class ChannelListRequest extends DataManagerAction<List<String>> {
        final List<String> channelIds;
        private final int maxChannels;
        List<String> visibleIds;
        private DownloadCallback responseHandler = new ClearCallback(this);
        
        public ChannelListRequest(List<String> channelIds, ActionCallback<List<String>> callback) {
                super(callback);
                this.channelIds = channelIds;
                this.maxChannels = 5;
        }
        
        @Override
        protected final void execute() {
                // Only request the first few channels.
                int visibleSize = Math.min(maxChannels, channelIds.size());
                // For example, 12 ids give min(5, 12) = 5 and ids 0 to 4 are sent, while 3 ids
                // give 3. An empty list gives an empty view and no channelId parameter. subList
                // returns a view backed by channelIds, not a copy.
                visibleIds = channelIds.subList(0, visibleSize);
                
                StringDownloadRequest request = new StringDownloadRequest("/channels/getAll");
                request.addParam("includeImages", "true");
                LatLong lastLocation = dataManager.getLocationSensor().getLatLong();
                if(lastLocation != null) {
                        request.addParam("latitude", lastLocation.getLatitude());
                        request.addParam("longitude", lastLocation.getLongitude());
                }
                for(String channelId : visibleIds) {
                        // channelId is added once per id as a repeated parameter.
                        request.addParam("channelId", channelId);
                }
                request.setListener(responseHandler);
                request.setPriority(4);
                dataManager.getAccountManager().enqueueRequest(requestId, request);
        }
}

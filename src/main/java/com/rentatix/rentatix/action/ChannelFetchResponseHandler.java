/*
 * Second step of ChannelFetchRequest: it receives the database lookup result and either succeeds
 * with it or falls back to the server. The fallback asks /channels/getAll for the single channelId
 * with images and adds latitude and longitude when the location sensor has a position. It is
 * queued under the same requestId with the request's fallbackHandler as listener.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

final class ChannelFetchResponseHandler implements DownloadCallback {
        
        private ChannelFetchRequest request;
        
        ChannelFetchResponseHandler(ChannelFetchRequest request) {
                this.request = request;
        }
        
        @Override
        public final void onError(int errorCode) {
                request.failWith(errorCode);
        }
        
        @Override
        public final void onResult(Object result) {
                
                // A null result means the channel is not stored locally; any non-null result is
                // cast to Channel.
                if(result != null) {
                        // If the channel is available from the database, just run with that.
                        request.notifySuccess((Channel) result);
                        
                } else {                        
                        // If it's not available locally, go back to the server.
                        StringDownloadRequest refreshRequest = new StringDownloadRequest("/channels/getAll"); 
                        refreshRequest.addParam("includeImages", "true");
                        LatLong lastLocation = request.dataManager.getLocationSensor().getLatLong();
                        if(lastLocation != null) {
                                refreshRequest.addParam("latitude", lastLocation.getLatitude());
                                refreshRequest.addParam("longitude", lastLocation.getLongitude());
                        }
                        refreshRequest.addParam("channelId", request.channelId);
                        refreshRequest.setListener(request.fallbackHandler);
                        refreshRequest.setPriority(1);
                        // Reusing request.requestId keeps the server call under the same action.
                        request.dataManager.getAccountManager().enqueueRequest(request.requestId, refreshRequest);
                }
        }
};

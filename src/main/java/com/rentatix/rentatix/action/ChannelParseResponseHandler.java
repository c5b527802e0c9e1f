package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

import org.json.JSONException;

/**
 * Parse the results from the server and update the model in the database.
 * 
 */
final class ChannelParseResponseHandler implements DownloadCallback {
        
        private ChannelFetchRequest request;
        
        ChannelParseResponseHandler(ChannelFetchRequest request) {
                this.request = request;
        }
        
        @Override
        public final void onError(int errorCode) {
                request.failWith(errorCode);
        }
        
        @Override
        public final void onResult(Object result) {         
                
                // Try to read the response into our client model.
                String stringResult = (String) result;
                DatabaseManager databaseManager = request.dataManager.getDatabaseManager();
                try {
                        List<Channel> channels = databaseManager.parseChannelList(stringResult);
                        
                        // Save it to the database (for the future).
                        databaseManager.saveChannelListAsync(channels, null);
                        
                        // Taken as the requested channel; an empty list is reported as an error.
                        if (channels.isEmpty()) {
                                request.notifyError(R.string.rentatix_basicDownloadManagerError);
                                return;
                        }
                        Channel channel = channels.get(0);
                        
                        request.notifySuccess(channel);
                } catch (JSONException jsonError) {
                        request.notifyError(R.string.rentatix_basicDownloadManagerError);
                }
        }
};

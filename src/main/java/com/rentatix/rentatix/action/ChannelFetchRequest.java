/*
 * The database lookup reports to ChannelFetchResponseHandler, which succeeds with a stored channel
 * or queues a server request that fallbackHandler answers.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Fetch the details of a single channel, from the database if present,
 * otherwise from the server.
 */
public final class ChannelFetchRequest extends DataManagerAction<Channel> {        
        private DownloadCallback responseHandler = new ChannelFetchResponseHandler(this);
        /**
         * Package-visible so the first handler can set it as the listener of the server request;
         * it parses and saves the fetched list.
         */
        final DownloadCallback fallbackHandler = new ChannelParseResponseHandler(this);
        final String channelId;
        
        public ChannelFetchRequest(String channelId, ActionCallback<Channel> action) {
                super(action);
                this.channelId = channelId;
        }
        
        @Override
        protected final void execute() {
                dataManager.getDatabaseManager().loadChannelById(channelId, responseHandler);
        }
}

/*
 * Asks the server to change a channel's privacy by sending the channel id, its current revision
 * and the visibility label to /channels/changePrivacy at priority 1. ChangePrivacyResponseHandler
 * reads the reply, persists the change and updates the same Channel object.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.Visibility;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

public final class ChangePrivacyRequest extends DataManagerAction<Channel> {
        private DownloadCallback responseHandler = new ChangePrivacyResponseHandler(this);
        /**
         * Package-visible because the response handler updates this exact channel and stores this
         * privacy once the server accepts the change.
         */
        final Channel channel;
        final Visibility privacy;
        
        public ChangePrivacyRequest(Channel channel, Visibility privacy, ActionCallback<Channel> callback) {
                super(callback);
                this.channel = channel;
                this.privacy = privacy;
        }
        
        @Override
        protected final void execute() {
                StringDownloadRequest request = new StringDownloadRequest("/channels/changePrivacy");  
                request.addParam("channelId", channel.getChannelId());
                request.addParam("channelRev", channel.getRevision());
                request.addParam("privacy", privacy.getLabel());
                request.setListener(responseHandler);
                request.setPriority(1);
                dataManager.getAccountManager().enqueueRequest(requestId, request);
        }
}

/*
 * Sends the name, with augType set to video, to /phone/addPlaceholderAugmentation at priority 1,
 * queued on the account manager under this action's requestId. AddPlaceholderResponseHandler
 * parses the reply and stores the source media under the new id before notifying success.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.network.MultipartPart;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

/**
 * Create a named placeholder video augmentation on the server.
 */
public final class AddPlaceholderRequest extends DataManagerAction<AugmentationItem> {
        private final DownloadCallback responseHandler = new AddPlaceholderResponseHandler(this);
        private final String name;
        /**
         * Package-visible because the response handler reads it; it is not sent with this request
         * but is stored locally once the server id is known.
         */
        final MultipartPart source;
        
        public AddPlaceholderRequest(String name, 
                        MultipartPart source, 
                        ActionCallback<AugmentationItem> callback) {
                super(callback);
                this.name = name;
                this.source = source;
        }
        
        @Override
        protected final void execute() {
                StringDownloadRequest request = new StringDownloadRequest("/phone/addPlaceholderAugmentation");
                request.addParam("name", name);
                request.addParam("augType", "video");
                request.setListener(responseHandler);
                request.setPriority(1);
                dataManager.getAccountManager().enqueueRequest(requestId, request);
        }
}

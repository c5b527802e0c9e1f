/*
 * Queues a request to /augmentation/counts with no parameters at priority 1. The reply is handled
 * by an AugmentationTypeCallback created once per action, and results are typed as
 * AugmentationFlags.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.application.AugmentationFlags;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

/**
 * Fetch the augmentation counts from the server.
 */
public final class AugmentationCountsRequest extends DataManagerAction<AugmentationFlags> {
        private final DownloadCallback responseHandler = new AugmentationTypeCallback(this);
        
        public AugmentationCountsRequest() {
                // With a null callback the outcome is dropped, because ResultNotifier and
                // ErrorNotifier skip a null callback.
                super(null);
        }
        
        public AugmentationCountsRequest(ActionCallback<AugmentationFlags> callback) {
                super(callback);
        }
        
        @Override
        protected final void execute() {
                StringDownloadRequest request = new StringDownloadRequest("/augmentation/counts");
                request.setListener(responseHandler);
                request.setPriority(1);
                dataManager.getAccountManager().enqueueRequest(requestId, request);
        }
}

/*
 * Queues a search on /phone/searchBlinkx at priority 2, asking for at most 20 results, and hands
 * the reply to a ListResultCallback whose results are typed as VideoEntry items.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.happeningcreator.VideoEntry;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

/**
 * Search for video on BlinkX.
 * 
 */
public class BlinkxSearchRequest extends DataManagerAction<List<VideoEntry>> {
        private final String searchText;
        private final int maxResults;
        private DownloadCallback responseHandler = new ListResultCallback(this);
        
        /**
         * The byte argument is ignored, and the action is always built with a null callback.
         */
        public BlinkxSearchRequest(String searchText, byte unused) {
                this(searchText);
        }
        
        private BlinkxSearchRequest(String searchText) {
                super(null);
                this.searchText = searchText;
                this.maxResults = 20;
        }
        
        @Override
        protected final void execute() {
                StringDownloadRequest request = new StringDownloadRequest("/phone/searchBlinkx");
                // A null search text sends no searchText parameter at all, while maxResults is
                // always sent.
                if(searchText != null) {
                        request.addParam("searchText", searchText);
                }
                request.addParam("maxResults", maxResults);
                request.setListener(responseHandler);
                request.setPriority(2);
                dataManager.getAccountManager().enqueueRequest(requestId, request);
        }
}

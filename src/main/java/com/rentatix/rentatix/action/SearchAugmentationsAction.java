/*
 * Fetches one page of augmentation search results from /augmentation/search, ten items per page
 * starting at offset skip. SearchResultsCallback handles the reply.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

public class SearchAugmentationsAction extends DataManagerAction<List<AugmentationItem>> {

    private final String augType;
    private final String searchText;
    private final int limit;
    private final int skip;
    
    private final DownloadCallback resultCallback = new SearchResultsCallback(this);

    public SearchAugmentationsAction(String searchText, String augType, int skip, byte unused) {
        this(searchText, augType, skip);
    }

    private SearchAugmentationsAction(String searchText, String augType, int skip) {
        // No callback is passed, so the action is its own callback and a subclass must override
        // the handlers.
        super(null);

        this.searchText = searchText;
        this.augType = augType;
        // The page size is fixed at 10, so the next page uses skip + 10. For example, skip 20 asks
        // for items 21 to 30.
        this.limit = 10;
        this.skip = skip;
    }

    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/augmentation/search");
        if(searchText != null) {
            request.addParam("searchText", this.searchText);
        }
        // A null augType passes this test and is added, while an empty one leaves the filter out.
        // searchText, by contrast, is left out only when it is null.
        if(!"".equals(this.augType)) {
            request.addParam("augType", this.augType);
        }
        request.addParam("limit", this.limit);
        request.addParam("includeImages", "true");
        request.addParam("skip", this.skip);
        request.setListener(resultCallback);
        request.setPriority(2);
        dataManager.getAccountManager().enqueueRequest(requestId, request);
    }
}

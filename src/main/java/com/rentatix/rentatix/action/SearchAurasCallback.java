/*
 * Parses an AurasByChannelRequest reply with Jackson into SearchResults, fills in each aura from
 * the request's channel and reports the list. Parse and read errors become the generic download
 * error.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

final class SearchAurasCallback implements DownloadCallback {
    private AurasByChannelRequest request;
    
    SearchAurasCallback(AurasByChannelRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        final ObjectMapper jsonMapper = request.dataManager.getJsonMapper();
        SearchResults searchResults;
        try {
            searchResults = jsonMapper.readValue((String)result, SearchResults.class);
            for (int i = 0; i < searchResults.results.size(); i++) {
                // Each aura is updated in place from the channel that was searched, before the
                // list is handed on.
                searchResults.results.get(i).updateFromChannel(this.request.channel);
            }
            // The reported list is the same one the mapper built, not a copy.
            this.request.notifySuccess(searchResults.results);
        } catch (JsonParseException e) {
            this.request.notifyError(R.string.rentatix_basicDownloadManagerError);
        } catch (JsonMappingException e) {
            this.request.notifyError(R.string.rentatix_basicDownloadManagerError);
        } catch (IOException e) {
            this.request.notifyError(R.string.rentatix_basicDownloadManagerError);
        }
    }
}

/*
 * Parses a SearchAugmentationsAction reply into AugmentationResults and reports its results field.
 * Network errors keep their progress code, and every parse or read failure becomes the generic
 * download error.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Handles the response to {@link SearchAugmentationsAction}.
 *
 */
final class SearchResultsCallback implements DownloadCallback {

    private SearchAugmentationsAction action;

    SearchResultsCallback(SearchAugmentationsAction action) {
        this.action = action;
    }

    @Override
    public final void onError(int progress) {
        action.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        try {
            // The body must arrive as a String; any other type fails the cast outside the caught
            // exceptions.
            String resp = (String)result;
            AugmentationResults results = this.action.dataManager.getJsonMapper()
                    .readValue(resp, AugmentationResults.class);

            action.notifySuccess(results.results);
        } catch (JsonParseException e) {
            action.failWith(R.string.rentatix_basicDownloadManagerError);
        } catch (JsonMappingException e) {
            action.failWith(R.string.rentatix_basicDownloadManagerError);
        } catch (IOException e) {
            action.failWith(R.string.rentatix_basicDownloadManagerError);
        }
    }
}

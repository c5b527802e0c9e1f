/*
 * Turns the server's reply to an add-world request into a result. The JSON body is read into
 * AddWorldResponse; a false ok flag becomes the create-failed error, and otherwise the new world's
 * id is reported. All parse and read failures map to the generic download error.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Handles the server response when creating a new anywhere world.
 *
 */
final class AddWorldCallback implements DownloadCallback {
    private AddWorldRequest request;

    AddWorldCallback(AddWorldRequest request) {
        this.request = request;
    }

    @Override
    public final void onError(int progress) {
        request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        try {
            // The result is cast to String, so the download layer must deliver the raw body as
            // text.
            AddWorldResponse response = request.dataManager.getJsonMapper().readValue((String) result,
                    AddWorldResponse.class);

            if (!response.ok) {
                request.failWith(R.string.rentatix_anywhereWorldCreateFailed);
            } else {
                request.notifySuccess(response.id);
            }
        } catch (JsonParseException e) {
            request.failWith(R.string.rentatix_basicDownloadManagerError);
        } catch (JsonMappingException e) {
            request.failWith(R.string.rentatix_basicDownloadManagerError);
        } catch (IOException e) {
            request.failWith(R.string.rentatix_basicDownloadManagerError);
        }
    }

}

/*
 * Handles the server reply for AddAugmentationAction by parsing it into an AugmentationItem and
 * then saving the uploaded media into the AR session under the item's id. A photo is added as an
 * augmentation image from its bitmap. A video is copied to a temp file named by the id and then
 * moved in with an .mp4 extension. Transfer errors fail the action, and parse, I/O and
 * out-of-memory failures all map to one generic message.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.network.FilePhoto;
import com.rentatix.rentatix.network.VideoAttachment;
import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

final class AddAugmentationCallback implements DownloadCallback {
    private AddAugmentationAction request;
    
    AddAugmentationCallback(AddAugmentationAction request) {
        this.request = request;
    }
    
    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }
    
    @Override
    public final void onResult(Object result) {
        final ObjectMapper jsonMapper = this.request.dataManager.getJsonMapper();
        AugmentationItem item;

        try {
            item = jsonMapper.readValue((String)result, AugmentationItem.class);
            String augId = item.getId();
            // augData must be a FilePhoto or a VideoAttachment; any other part type fails the cast
            // in the else branch.
            if(request.augData instanceof FilePhoto) {
                this.request.dataManager.getArSession().addAugmentationImage(((FilePhoto) this.request.augData).getBitmap(), augId, false, false);
            } else {
                String fileName = ((VideoAttachment) this.request.augData).copyToTempFile(augId);
                this.request.dataManager.getArSession().copyAugmentationDataFromTempFile(fileName, augId, ".mp4");
            }

            // Success is posted only after the media has been handed to the AR session, so the
            // caller gets the item once that step is done.
            this.request.notifySuccess(item);
        } catch (JsonParseException e) {
            this.request.notifyError(R.string.rentatix_basicDownloadManagerError);
        } catch (JsonMappingException e) {
            this.request.notifyError(R.string.rentatix_basicDownloadManagerError);
        } catch (IOException e) {
            this.request.notifyError(R.string.rentatix_basicDownloadManagerError);
        } catch (OutOfMemoryError e) {
            // Decoding the bitmap or reading the reply can run out of memory, and that case is
            // reported like the other failures instead of propagating.
            this.request.notifyError(R.string.rentatix_basicDownloadManagerError);
        }
    }
}

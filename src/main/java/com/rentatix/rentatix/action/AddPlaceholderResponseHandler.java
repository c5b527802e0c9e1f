/*
 * Handles the server reply for AddPlaceholderRequest: the string body is parsed as an
 * AugmentationItem, and the request's source media is stored in the AR session under the id the
 * server returned. A FilePhoto source is added as a bitmap image. Any other source is treated as a
 * VideoAttachment, copied to a temp file and then into the session with an .mp4 extension. Success
 * is notified only after the media is stored.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.network.FilePhoto;
import com.rentatix.rentatix.network.VideoAttachment;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parse the new placeholder and copy its media into the local cache.
 * 
 */
final class AddPlaceholderResponseHandler implements DownloadCallback {
        
        private AddPlaceholderRequest request;
        
        AddPlaceholderResponseHandler(AddPlaceholderRequest request) {
                this.request = request;
        }
        
        @Override
        public final void onError(int errorCode) {
                // Transport errors are passed to failWith with their original code.
                request.failWith(errorCode);
        }
        
        @Override
        public final void onResult(Object result) {                
                try {
                        // Copies data to an augmentation in the cache.
                        ObjectMapper jsonMapper = request.dataManager.getJsonMapper();
                        AugmentationItem response = jsonMapper.readValue((String) result, AugmentationItem.class);
                        if(request.source instanceof FilePhoto) {
                                request.dataManager.getArSession().addAugmentationImage(((FilePhoto) request.source).getBitmap(), response.getId(), false, false);
                        } else {
                                VideoAttachment videoAttachment = (VideoAttachment) request.source;
                                // The server id is passed to both the temp copy and the session
                                // copy, so the media is keyed by the same id as the returned item.
                                String tempPath = videoAttachment.copyToTempFile(response.getId());
                                request.dataManager.getArSession().copyAugmentationDataFromTempFile(tempPath, response.getId(), ".mp4");
                        }
                        
                        request.notifySuccess(response);
                } catch (JsonParseException e) {
                        // A parse, mapping or IO failure, or running out of memory while handling
                        // the media, always reports the same generic download error id.
                        request.notifyError(R.string.rentatix_basicDownloadManagerError);
                } catch (JsonMappingException e) {
                        request.notifyError(R.string.rentatix_basicDownloadManagerError);
                } catch (IOException e) {                
                        request.notifyError(R.string.rentatix_basicDownloadManagerError);
                } catch (OutOfMemoryError e) {
                        request.notifyError(R.string.rentatix_basicDownloadManagerError);
                }
        }
}

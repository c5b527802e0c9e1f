/*
 * Next step of a ShareAnywhereRequest: the first id in the result list names an augmentation, and
 * its data URLs decide what follows. If the first URL is still the share placeholder, the video at
 * the second entry is checked for size and then chained as an AugmentationCallback run through the
 * data manager. Otherwise the share request is sent at once.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.network.VideoAttachment;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

final class PlaceholderUploadHandler implements DownloadCallback {
        
        final ShareAnywhereRequest request;
        
        PlaceholderUploadHandler(ShareAnywhereRequest request) {
                this.request = request;
        }
        
        @Override
        public final void onResult(Object result) {                
                // Find the augmentation.
                String augmentationId = ((List<String>) result).get(0);
                AuraEngine arSession = request.dataManager.getArSession();
                Augmentation augmentation = arSession.getAugmentation(augmentationId);
                
                // Attach the video data if the augmentation still points at the placeholder.
                String[] filenames = arSession.getDataURLs(augmentationId);
                // Index 0 is compared with the placeholder URL and index 1 is read as the video
                // file, so at least two entries are expected.
                if(filenames[0].equals(Augmentation.shareplaceholderURL)) {
                        
                        // Does it fit?
                        VideoAttachment videoAttachment = new VideoAttachment(filenames[1]);
                        if(videoAttachment.isTooLarge()) {
                                // An oversized video ends the share here with its own message, and
                                // no upload is chained.
                                request.failWith(R.string.rentatix_anywhereUploadTooLarge);
                                return;
                        }
                        
                        // Chain on the video data.
                        AugmentationCallback chainedAction = new AugmentationCallback(this, augmentation, videoAttachment);
                        request.dataManager.runRequest(chainedAction);
                } else {
                        // Everything is in place. Create the aura.
                        ShareAnywhereRequest.sendShareRequest(request);
                }
        }

        @Override
        public void onError(int errorCode) {
                request.failWith(errorCode);
        }
        
};

/*
 * Uploads a named augmentation as a multipart request to /phone/addAugmentation.
 * AddAugmentationCallback parses the reply and stores the media locally before it reports the new
 * item.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network.MultipartPart;
import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

public final class AddAugmentationAction extends DataManagerAction<AugmentationItem> {

    private final String name;
    /**
     * Package-visible so that AddAugmentationCallback can tell a photo from a video and store its
     * data under the new id.
     */
    final MultipartPart augData;

    private final DownloadCallback resultCallback = new AddAugmentationCallback(this);

    public AddAugmentationAction(String name, MultipartPart augData, ActionCallback<AugmentationItem> callback) {
        super(callback);

        this.name = name;
        this.augData = augData;
    }
    
    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/phone/addAugmentation");
        request.addParam("name", name);
        request.addPart("augData", augData);
        request.setListener(resultCallback);
        request.setPriority(1);
        // Queued under requestId, which is the id cancel() uses to withdraw it.
        dataManager.getAccountManager().enqueueRequest(requestId, request);
    }
}

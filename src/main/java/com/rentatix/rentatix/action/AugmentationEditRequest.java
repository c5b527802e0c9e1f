/*
 * Sends an edit of one augmentation to the server as a single request to "/augmentation/edit". The
 * request carries the augmentation's id and revision id as parameters and the supplied multipart
 * data as a part named "augData". The response is routed to a download callback built around this
 * action, and the request is queued at priority 2 through the account manager under this action's
 * request id.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.network.MultipartPart;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

public class AugmentationEditRequest extends DataManagerAction<String> {
    final Augmentation augmentation;
    private final MultipartPart augData;

    /**
     * Created once per action with this action as its target, so the queued request's response
     * comes back to this action.
     */
    private final DownloadCallback attachment = new AugmentationDownloadCallback(this);
    
    
    public AugmentationEditRequest(final Augmentation augment, MultipartPart augData) {
        this(augment, augData, null);
    }

    public AugmentationEditRequest(final Augmentation augment, MultipartPart augData, ActionCallback<String> callback) {
        super(callback);
        augmentation = augment;
        this.augData = augData;
    }

    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/augmentation/edit");
        request.addParam("_id", augmentation.getAugId());
        request.addParam("_rev", augmentation.getAugRevId());
        request.addPart("augData", augData);

        request.setListener(attachment);
        request.setPriority(2);
        dataManager.getAccountManager().enqueueRequest(requestId, request);
    }
}

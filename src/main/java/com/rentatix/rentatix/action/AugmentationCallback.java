/*
 * Chains an augmentation edit into a share. When the edit finishes, the share request held by
 * PlaceholderUploadHandler is sent, and an edit failure becomes that request's failure.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.network.MultipartPart;

final class AugmentationCallback extends AugmentationEditRequest {
    private PlaceholderUploadHandler uploadHandler;
    
    AugmentationCallback(PlaceholderUploadHandler uploadHandler, Augmentation augmentation, MultipartPart data) {
        super(augmentation, data);
        this.uploadHandler = uploadHandler;
    }

    @Override
    public final void onSuccess(DataManagerAction<String> action, String result) {
        // The edit's own result string is ignored, because only its completion matters here.
        ShareAnywhereRequest.sendShareRequest(uploadHandler.request);
    }

    @Override
    public final void onFailure(DataManagerAction<String> action, ErrorMessage error) {
        uploadHandler.request.postFailure(error);
    }
    
}

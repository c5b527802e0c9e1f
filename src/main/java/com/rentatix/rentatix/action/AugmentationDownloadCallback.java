/*
 * Finishes an augmentation edit after its download succeeds by removing the placeholder URL that
 * the AR session holds for the augmentation's link id.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.network2.DownloadCallback;

final class AugmentationDownloadCallback implements DownloadCallback {
    private AugmentationEditRequest request;

    AugmentationDownloadCallback(AugmentationEditRequest request) {
        this.request = request;
    }

    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        String augId = request.augmentation.getLinkId();

        AuraEngine arSession = request.dataManager.getArSession();
        // On success this reports the link id alias. If removePlaceholderURL returns false, the
        // edit fails with the generic download error.
        if (arSession.removePlaceholderURL(augId)) {
            request.notifySuccess(request.augmentation.getLinkIdAlias());
        } else {
            request.failWith(R.string.rentatix_basicDownloadManagerError);
        }
    }
}

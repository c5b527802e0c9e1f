/*
 * Receives the link IDs loaded for one aura during registration and invalidates the first one in
 * the AR session. Load errors are dropped.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

/**
 * Invalidates the link with the first ID of the result.
 *
 */
final class FirstIdCallback implements DownloadCallback {
    private RegisterAction action;

    FirstIdCallback(RegisterAction action) {
        this.action = action;
    }

    @Override
    public final void onError(int progress) {
        return;
    }

    @Override
    public final void onResult(Object result) {
        @SuppressWarnings("unchecked")
        List<String> ids = (List<String>) result;
        // Only the first ID is used; the list must be non-empty, or get(0) throws.
        String linkId = ids.get(0);
        this.action.dataManager.getArSession().invalidateLink(linkId);
    }

}

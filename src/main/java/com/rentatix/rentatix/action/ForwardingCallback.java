package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Forwards a download result to notifySuccess without a type check. The onError int is
 * forwarded as an error message id.
 */
public final class ForwardingCallback implements DownloadCallback {
    private DataManagerAction action;

    protected ForwardingCallback(DataManagerAction action) {
        this.action = action;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final void onResult(Object result) {
        action.notifySuccess(result);
    }

    @Override
    public final void onError(int progress) {
        action.failWith(progress);
    }
}

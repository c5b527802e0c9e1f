/*
 * Ends the error-event stage of FlushEventsAction once the server acknowledges the upload of the
 * loaded batch. A transfer error fails the action, and the deletion below does not run.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.DownloadCallback;

final class ErrorEventsFlushCallback implements DownloadCallback {
    private FlushEventsAction action;

    ErrorEventsFlushCallback(FlushEventsAction action) {
        this.action = action;
    }

    @Override
    public final void onError(int progress) {
        this.action.failWith(progress);
    }

    /**
     * Last stage: deletes the uploaded error events, then reports success with null.
     */
    @Override
    public final void onResult(Object result) {

        this.action.database.deleteUsages(this.action.events);

        this.action.notifySuccess(null);
    }
}

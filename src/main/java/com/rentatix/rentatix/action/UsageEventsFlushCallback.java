package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.DownloadCallback;

final class UsageEventsFlushCallback implements DownloadCallback {
    private FlushEventsAction action;

    UsageEventsFlushCallback(FlushEventsAction action) {
        this.action = action;
    }
    
    @Override
    public final void onError(int progress) {
        this.action.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {

        // After the usage upload succeeds, the sent batch is deleted and the error-event stage
        // starts.
        this.action.database.deleteUsages(this.action.events);

        this.action.database.loadErrorEvents(this.action.errorEventsCallback);
    }
}

/*
 * First stage of FlushEventsAction: it takes the loaded usage events and uploads them as one JSON
 * array to /phone/saveUsageEvents, and the reply goes to usageFlushCallback. When no events are
 * loaded, it skips straight to loading the error events.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

import org.json.JSONArray;

final class UsageEventsCallback implements DownloadCallback {
    private FlushEventsAction action;
    UsageEventsCallback(FlushEventsAction action) {
        this.action = action;
    }
    
    @Override
    public final void onError(int progress) {
        this.action.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        // Kept on the action so that the flush callback can delete exactly this batch.
        this.action.events = (List<UsageEvent>)result;

        if (this.action.events.isEmpty()) {
            this.action.database.loadErrorEvents(this.action.errorEventsCallback);
        } else {
            StringDownloadRequest request = new StringDownloadRequest("/phone/saveUsageEvents");
            JSONArray array = new JSONArray();
            for(UsageEvent event : action.events){
                array.put(event.toJson());
            }
            request.addParam("data", array.toString());
            request.markDone();
            request.setListener(this.action.usageFlushCallback);
            // Unlike the error-event upload, this request sets no priority.
            this.action.dataManager.getAccountManager().enqueueRequest(this.action.requestId, request);
        }
    }
}

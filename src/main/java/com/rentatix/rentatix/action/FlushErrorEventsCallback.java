/*
 * Second stage of FlushEventsAction: it receives the loaded error events and, when there are any,
 * uploads them as one JSON array to /phone/saveErrorEvents. ErrorEventsFlushCallback deletes them
 * after the server replies.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

import org.json.JSONArray;

final class FlushErrorEventsCallback implements DownloadCallback {
    private FlushEventsAction action;
    
    FlushErrorEventsCallback(FlushEventsAction action) {
        this.action = action;
    }
    
    @Override
    public final void onError(int progress) {
        this.action.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        // Overwrites the shared batch field, replacing the usage events that the first stage kept
        // there.
        this.action.events = (List<UsageEvent>) result;
        // With no error events there is nothing to send, so the whole flush ends here with
        // success.
        if (this.action.events.isEmpty()) {
            this.action.notifySuccess(null);
        } else {
            StringDownloadRequest request = new StringDownloadRequest("/phone/saveErrorEvents");
            JSONArray array = new JSONArray();
            for(UsageEvent event : this.action.events){
                array.put(event.toJson());
            }
            request.addParam("data", array.toString());
            request.markDone();
            request.setListener(this.action.errorFlushCallback);
            request.setPriority(4);
            this.action.dataManager.getAccountManager().enqueueRequest(this.action.requestId, request);
        }
    }
}

/*
 * Requests a list of strings from /phone/getFailedAnywheres. WorldIdsCallback handles the reply.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

public final class FailedAnywheresAction extends DataManagerAction<List<String>> {

    private final DownloadCallback worldIdsCallback = new WorldIdsCallback(this);
    
    public FailedAnywheresAction() {
        // The no-arg form passes a null callback, so the action acts as its own callback.
        this(null);
    }
    
    public FailedAnywheresAction(ActionCallback<List<String>> callback) {
        super(callback);
    }

    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/phone/getFailedAnywheres");
        request.setListener(worldIdsCallback);
        request.setPriority(4);
        // Queued under requestId so that cancel() can withdraw it.
        dataManager.getAccountManager().enqueueRequest(requestId, request);
    }
}

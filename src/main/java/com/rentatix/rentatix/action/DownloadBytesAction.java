/*
 * Downloads the bytes at a URL and reports the byte array through a ForwardingCallback, which
 * passes the download result straight to notifySuccess.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.ByteArrayDownloadRequest;

public class DownloadBytesAction extends DataManagerAction<byte[]> {

    private final String url;
    private final boolean highPriority;
    
    public DownloadBytesAction(String url, boolean highPriority) {
        // Passes null, so the action is its own callback and the base class's throwing handlers
        // apply unless a subclass overrides them.
        this(url, highPriority, null);
    }

    public DownloadBytesAction(String url, boolean highPriority, ActionCallback<byte[]> callback) {
        super(callback);

        this.url = url;
        this.highPriority = highPriority;
    }
    
    @Override
    protected final  void execute() {
        ByteArrayDownloadRequest request = new ByteArrayDownloadRequest(this.url);
        request.setListener(new ForwardingCallback(this));
        request.setPriority(this.highPriority ? 5 : 2);
        dataManager.getAccountManager().enqueueRequest(requestId, request);
    }
}

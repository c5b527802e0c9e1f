/*
 * Downloads a URL into the named file through a FileDownloadRequest and forwards the download's
 * result, typed as a String, through a ForwardingCallback.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.FileDownloadRequest;

public class LoginAction extends DataManagerAction<String> {

    private final String url;
    private final String fileName;
    private final boolean highPriority;
    
    public LoginAction(String url, String fileName, boolean highPriority, byte unused) {
        this(url, fileName, highPriority);
    }

    private LoginAction(String url, String fileName, boolean highPriority) {
        // No callback is passed, so the action is its own callback and the base class's throwing
        // handlers apply unless a subclass overrides them.
        super(null);

        this.url = url;
        this.fileName = fileName;
        this.highPriority = highPriority;
    }
    
    @Override
    protected final  void execute() {
        FileDownloadRequest request = new FileDownloadRequest(this.url, this.fileName);
        request.setListener(new ForwardingCallback(this));
        request.setPriority(this.highPriority ? 5 : 2);
        dataManager.getAccountManager().enqueueRequest(requestId, request);
    }
}

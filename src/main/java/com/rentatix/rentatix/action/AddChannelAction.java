/*
 * Creates a channel by posting a caption, a description and an optional image to /channels/add,
 * and ChannelUploadResponseHandler receives the reply. validate() runs at attach time, so a
 * missing caption is rejected before any request is built.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.network.FilePhoto;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

public final class AddChannelAction extends DataManagerAction<Channel> {

    final FilePhoto image;
    final String caption;
    final String description;
    
    private final DownloadCallback resultCallback = new ChannelUploadResponseHandler(this);

    public AddChannelAction(FilePhoto image, String caption, String description, ActionCallback<Channel> callback) {
        super(callback);

        this.image = image;
        this.caption = caption;
        this.description = description;
    }

    @Override
    protected final void validate() throws ValidationException {
        // Only null and the empty string are rejected; a caption made only of spaces, such as " ",
        // passes.
        if(this.caption == null || "".equals(this.caption)) {
            throw new ValidationException("Channel name must not be blank"); 
        }
    }
    
    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/channels/add");
        // The image part is optional, and with no image the request carries just the two text
        // params.
        if(this.image != null) {
            request.addPart("image", image);
        }
        request.addParam("caption", this.caption);
        request.addParam("description", this.description);
        request.setListener(resultCallback);
        request.setPriority(1);
        // Queued under requestId so that cancel() can withdraw it.
        dataManager.getAccountManager().enqueueRequest(requestId, request);
    }
    
}

package com.rentatix.rentatix.action;

import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;
import com.rentatix.rentatix.network.FilePhoto;

/**
 * An action to create a new Happening.
 *
 */

public final class AddUrlAugmentationRequest extends
        DataManagerAction<AugmentationItem> {

    private final String name;
    private final String url;

    final FilePhoto image;

    private final DownloadCallback callback5 = new HappeningCallback(this);

    /**
     * Creates a new request
     *
     * @param url
     *            The URL of the happening.
     * @param name
     *            The name of the happening.
     * @param image
     *            The image to upload with the happening.
     * @param onResult
     *            An {@code ActionCallback} that is called when the action is
     *            successful or fails.
     */
    public AddUrlAugmentationRequest(String url, String name,
            FilePhoto image, ActionCallback<AugmentationItem> onResult) {
        super(onResult);

        this.url = url;
        this.name = name;
        this.image = image;
    }

    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/phone/addUrlAugmentation");

        request.addParam("name", this.name);
        request.addParam("url", this.url);
        request.addPart("image", this.image);

        request.setListener(callback5);
        request.setPriority(1);

        this.dataManager.getAccountManager().enqueueRequest(this.requestId, request);
    }
}

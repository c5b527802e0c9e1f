package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

/**
 * Removes a channel from the user's channel list.
 *
 */
public final class RemoveChannelRequest extends
        DataManagerAction<String> {

    final String channelId;
    private final String channelRev;

    private final DownloadCallback listener = new RemoveChannelCallback(this);

    /**
     * Creates a new remove channel action.
     *
     * @param channelId
     *            The ID of the channel to remove.
     * @param channelRev
     *            The revision of the channel.
     * @param onResult
     *            An {@code ActionCallback} which will be called when the server
     *            responds.
     */
    public RemoveChannelRequest(String channelId, String channelRev,
            ActionCallback<String> onResult) {
        super(onResult);

        this.channelId = channelId;
        this.channelRev = channelRev;
    }

    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/channels/remove");

        request.addParam("channelId", this.channelId);
        request.addParam("channelRev", this.channelRev);

        request.setListener(listener);
        request.setPriority(1);
        this.dataManager.getAccountManager().enqueueRequest(this.requestId, request);
    }
}

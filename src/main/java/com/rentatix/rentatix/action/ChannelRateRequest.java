package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

/**
 * An action to rate a channel.
 *
 */
public class ChannelRateRequest extends DataManagerAction<String> {

    final String channelId;
    private final float rating;
    private final DownloadCallback listener = new RateChannelCallback(this);

    /**
     * Creates a new rate channel request.
     *
     * @param channelId
     *            The ID of the channel to rate.
     * @param rating
     *            The rating to give the channel.
     */
    public ChannelRateRequest(String channelId, float rating) {
        super(null);
        this.channelId = channelId;
        this.rating = rating;
    }

    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/channels/rate");

        request.addParam("channelId", this.channelId);
        request.addParam("rating", this.rating);

        request.setListener(listener);
        request.setPriority(1);
        this.dataManager.getAccountManager().enqueueRequest(this.requestId, request);
    }

}

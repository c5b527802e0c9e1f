package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

/**
 * An action to search for the Auras on a channel.
 *
 */
public final class AurasByChannelRequest extends DataManagerAction<List<Aura>> {

    final Channel channel;

    private DownloadCallback listener = new SearchAurasCallback(this);

    /**
     * Creates a new auras-by-channel search action.
     *
     * @param channel
     *            The channel to search.
     * @param onResult
     *            An {@code ActionCallback} that is called when the action is completed
     *            successfully or fails.
     */
    public AurasByChannelRequest(Channel channel, ActionCallback<List<Aura>> onResult) {
        super(onResult);
        this.channel = channel;
    }

    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/aura/byChannel");

        request.addParam("channelId", this.channel.getChannelId());
		request.setListener(listener);
        request.setPriority(2);

        this.dataManager.getAccountManager().enqueueRequest(this.requestId, request);
    }

}

package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.common2.ChannelListener;
import com.rentatix.rentatix.common2.Deliverable;

/**
 * Callback to notify listeners that a channel was updated.
 */
final class ChannelUpdateCallback implements Deliverable {
    /**
     * The instance.
     */
    private transient ChannelStore owner = null;

    /**
     * Updated channel.
     */
    private transient Channel channel = null;

    /**
     * Constructor.
     * @param ownerin The ChannelStore.
     * @param pChannel The modified Channel.
     */
    ChannelUpdateCallback(final ChannelStore ownerin, final Channel pChannel) {
        this.owner = ownerin;
        this.channel = pChannel;
    }

    /**
     * The listener must be a ChannelListener, or the cast throws ClassCastException. It receives
     * the channel captured at construction.
     */
    @Override
    public void deliver(final Object listener) {
        ((ChannelListener) listener).onChannelUpdated(channel);
    }

}

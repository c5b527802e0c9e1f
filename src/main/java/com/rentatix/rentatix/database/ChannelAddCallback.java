package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.common2.ChannelListener;
import com.rentatix.rentatix.common2.Deliverable;

/**
 * Notifies a UI listener that a channel was added.
 */
final class ChannelAddCallback implements Deliverable {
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
     * @param pChannel The added Channel.
     */
    ChannelAddCallback(final ChannelStore ownerin, final Channel pChannel) {
        this.owner = ownerin;
        this.channel = pChannel;
    }


    /**
     * This reports onChannelAdded with the captured channel. The listener must be a
     * ChannelListener, or the cast throws ClassCastException.
     */
    @Override
    public void deliver(final Object listener) {
        ((ChannelListener) listener).onChannelAdded(channel);
    }

}

package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Channel;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * A type reference for use with Jackson.
 */
final class ChannelListTypeRef extends TypeReference<List<Channel>> {

    /**
     * The store instance.
     */
    private transient ChannelStore owner = null;

    /**
     * Constructor.
     * @param ownerin The ChannelStore.
     */
    ChannelListTypeRef(final ChannelStore ownerin) {
        // Subclassing TypeReference lets Jackson see the full List<Channel> type at runtime.
        this.owner = ownerin;
    }

}

package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.listener.ChannelSource;

/**
 * Pending publish entry held by PendingChannelPoller.
 */
public final class ChannelEntry
{
    private final String name;
    private final ChannelSource source;

    /**
     * Constructs tuple.
     * @param name the name
     * @param source the source type
     */
    public ChannelEntry(String name, ChannelSource source)
    {
        this.name = name;
        this.source = source;
    }

    /**
     * @return the name
     */
    public final String getName()
    {
        return name;
    }

    /**
     * @return the source type
     */
    public final ChannelSource getSource()
    {
        return source;
    }
}

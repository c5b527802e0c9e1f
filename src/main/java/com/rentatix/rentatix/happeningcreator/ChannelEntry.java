package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.common2.AugmentationType2;

/**
 * Pending publish entry held by PendingChannelPoller.
 */
public final class ChannelEntry
{
    private final String name;
    private final AugmentationType2 source;

    /**
     * Constructs tuple.
     * @param name the name
     * @param source the source type
     */
    public ChannelEntry(String name, AugmentationType2 source)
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
    public final AugmentationType2 getSource()
    {
        return source;
    }
}

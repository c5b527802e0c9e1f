package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.common2.AbstractListener;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Serialization wrapper for channel response.
 */
public class ChannelsResponse extends AbstractListener {

    /**
     * Subscribed channels.
     */
    public List<String> subscribed;

    /**
     * Channels owned by user.
     */
    @JsonProperty("forOwner")
    public List<String> my;

    /**
     * Popular channels.
     */
    @JsonProperty("mostPopular")
    public List<String> popular;

    /**
     * Recently updated.
     */
    @JsonProperty("mostRecent")
    public List<String> recent;

    /**
     * Recommended channels.
     */
    public List<String> recommended;

    /**
     * Channel objects keyed by id.
     */
    public Map<String, Channel> channels;

    /**
     * Nearby channels.
     */
    public List<String> nearby;
}

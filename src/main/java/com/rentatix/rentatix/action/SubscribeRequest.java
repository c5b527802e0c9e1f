/*
 * Wraps the one channel id in a singleton set for SubscriptionUpdate, then attaches the callback
 * separately.
 */
package com.rentatix.rentatix.action;

import java.util.Collections;

/**
 * Subscribes to one channel.
 */
public class SubscribeRequest extends SubscriptionUpdate {

    public SubscribeRequest(String channelId, ActionCallback<Void> callback) {
        super(Collections.singleton(channelId), null);
        setCallback(callback);
    }
}

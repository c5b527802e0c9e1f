package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.action.AurasByChannelRequest;
import com.rentatix.rentatix.action.ChangePrivacyRequest;
import com.rentatix.rentatix.action.RemoveChannelRequest;

/**
 * Holds three requests. Note that subscribeRequest holds a RemoveChannelRequest and resultCallback
 * holds a ChangePrivacyRequest.
 */
final class ChannelInfoData
{
    public AurasByChannelRequest dataRequest;
    public RemoveChannelRequest subscribeRequest;
    public ChangePrivacyRequest resultCallback;

    public ChannelInfoData( AurasByChannelRequest data, RemoveChannelRequest subscribe, ChangePrivacyRequest result )
    {
        this.dataRequest = data;
        this.subscribeRequest = subscribe;
        this.resultCallback = result;
    }
}

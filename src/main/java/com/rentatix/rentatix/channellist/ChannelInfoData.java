/*
 * Groups an AurasByChannelRequest, a RemoveChannelRequest and a ChangePrivacyRequest into one
 * mutable object.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.action.AurasByChannelRequest;
import com.rentatix.rentatix.action.ChangePrivacyRequest;
import com.rentatix.rentatix.action.RemoveChannelRequest;

/**
 * Holds three requests.
 */
final class ChannelInfoData
{
    public AurasByChannelRequest aurasRequest;
    public RemoveChannelRequest deleteRequest;
    public ChangePrivacyRequest privacyRequest;

    /**
     * Stores the three references as given, with no checks, so any of them may be null.
     */
    public ChannelInfoData( AurasByChannelRequest auras, RemoveChannelRequest delete, ChangePrivacyRequest privacy )
    {
        this.aurasRequest = auras;
        this.deleteRequest = delete;
        this.privacyRequest = privacy;
    }
}

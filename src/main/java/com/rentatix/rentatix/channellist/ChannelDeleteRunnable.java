package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.action.RemoveChannelRequest;
import com.rentatix.rentatix.application.DataManager;

/**
 * Starts removal of the channel shown by the activity; the result goes to the activity's
 * deleteCallback.
 */
final class ChannelDeleteRunnable implements Runnable
{
    private ChannelInfoActivity activity;

    ChannelDeleteRunnable( ChannelInfoActivity act )
    {
        this.activity = act;
    }

    public final void run()
    {
        // Dialog -1 is shown before the request is sent, so it is already up when the callback
        // fires.
        activity.showDialog( -1 );
        // Kept on the activity so the request can be referred to after this runnable has finished.
        activity.deleteRequest = new RemoveChannelRequest( activity.channel.getChannelId(), activity.channel.getRevision(), activity.deleteCallback );
        DataManager.getInstance().runRequest( activity.deleteRequest );
    }
}

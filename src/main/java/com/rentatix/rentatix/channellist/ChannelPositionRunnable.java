/*
 * Confirms an unsubscribe from the channel list by unsubscribing the channel at the stored
 * position, then notifying the activity that subscriptions changed.
 */
package com.rentatix.rentatix.channellist;

final class ChannelPositionRunnable implements Runnable
{
    private ChannelsListActivity activity;
    private int position;

    ChannelPositionRunnable( ChannelsListActivity act, int pos )
    {
        this.activity = act;
        this.position = pos;
    }

    public final void run()
    {
        this.activity.unsubscribe( this.position );
        ChannelsListActivity.onSubscriptionChanged( this.activity );
    }
}

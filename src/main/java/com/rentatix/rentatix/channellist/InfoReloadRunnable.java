/*
 * Confirms an unsubscribe on the channel info screen, then calls onSubscriptionChanged so the
 * activity updates.
 */
package com.rentatix.rentatix.channellist;

final class InfoReloadRunnable implements Runnable
{
    private ChannelInfoActivity activity;

    InfoReloadRunnable( ChannelInfoActivity act )
    {
        this.activity = act;
    }

    public final void run()
    {
        this.activity.unsubscribe();
        ChannelInfoActivity.onSubscriptionChanged( this.activity );
    }
}

/*
 * Cancels the info screen's sign-in prompt by clearing the cached dialog and resetting
 * loginPending, without opening the login screen.
 */
package com.rentatix.rentatix.channellist;

final class InfoRefreshRunnable implements Runnable
{
    private ChannelInfoActivity activity;

    InfoRefreshRunnable( ChannelInfoActivity act )
    {
        this.activity = act;
    }

    public final void run()
    {
        ChannelInfoActivity.clearSignInDialog( this.activity );
        this.activity.loginPending = false;
    }
}

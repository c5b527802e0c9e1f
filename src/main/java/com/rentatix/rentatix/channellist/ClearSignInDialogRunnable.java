/*
 * Clears the list activity's cached sign-in dialog, so the next anonymous checkbox click builds a
 * new dialog.
 */
package com.rentatix.rentatix.channellist;

final class ClearSignInDialogRunnable implements Runnable
{
    private ChannelCheckClickListener owner;

    ClearSignInDialogRunnable( ChannelCheckClickListener owner2 )
    {
        this.owner = owner2;
    }

    public final void run()
    {
        ( (ChannelsListActivity) this.owner.adapter.activity ).signInDialog = null;
    }
}

/*
 * Handles the e-mail choice in a share dialog. It dismisses the dialog first, then starts the
 * e-mail intent that IntentFactory builds from the activity channel's id.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.IntentFactory;

final class ChannelShareEmailListener implements android.view.View.OnClickListener
{
    private ChannelInfoActivity activity;
    private Dialog dialog;

    ChannelShareEmailListener( ChannelInfoActivity act, Dialog dialog )
    {
        this.activity = act;
        this.dialog = dialog;
    }

    public final void onClick( View v )
    {
        this.dialog.dismiss();
        this.activity.startActivity( IntentFactory.createEmailIntent( this.activity.channel.getChannelId(), this.activity ) );
    }
}

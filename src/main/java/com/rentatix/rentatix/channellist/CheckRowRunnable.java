/*
 * Confirms a subscription from a channel list row. It checks the button, then checks the row it
 * sits in three parents up, then calls onSubscriptionChanged on the activity.
 */
package com.rentatix.rentatix.channellist;

import android.widget.CompoundButton;

import com.rentatix.rentatix.ui.CheckableLinearLayout;

final class CheckRowRunnable implements Runnable
{
    private ChannelsListActivity activity;
    private CompoundButton button;

    CheckRowRunnable( ChannelsListActivity act, CompoundButton compou )
    {
        this.activity = act;
        this.button = compou;
    }

    public final void run()
    {
        this.button.setChecked( true );
        ( (CheckableLinearLayout) button.getParent().getParent().getParent() ).setChecked( true );
        ChannelsListActivity.onSubscriptionChanged( this.activity );
    }
}

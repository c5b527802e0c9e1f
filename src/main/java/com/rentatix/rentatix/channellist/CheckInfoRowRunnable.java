/*
 * Confirms a subscription on the channel info screen. It checks the subscription button and the
 * checkable info layout so both show subscribed, then calls onSubscriptionChanged to tell the
 * activity.
 */
package com.rentatix.rentatix.channellist;

import android.widget.CompoundButton;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.ui.CheckableLinearLayout;

final class CheckInfoRowRunnable implements Runnable
{
    private ChannelInfoActivity activity;
    private CompoundButton button;

    CheckInfoRowRunnable( ChannelInfoActivity act, CompoundButton compou )
    {
        this.activity = act;
        this.button = compou;
    }

    public final void run()
    {
        this.button.setChecked( true );
        ( (CheckableLinearLayout) activity.findViewById( R.id.rentatix_checkable_info_layout ) ).setChecked( true );
        ChannelInfoActivity.onSubscriptionChanged( this.activity );
    }
}

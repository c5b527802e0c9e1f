/*
 * Runs when an anonymous user accepts signing in from the channel list. It starts LoginActivity
 * for a result with request code 20, then drops the activity's cached sign-in dialog.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.content.Intent;

import com.rentatix.rentatix.LoginActivity;

final class SignInRunnable implements Runnable
{
    private ChannelCheckClickListener owner;
    private Context context;

    SignInRunnable( ChannelCheckClickListener owner2, Context context2 )
    {
        this.owner = owner2;
        this.context = context2;
    }

    public final void run()
    {
        Intent intent = new Intent( this.context, LoginActivity.class );
        ( (ChannelsListActivity) this.owner.adapter.activity ).startActivityForResult( intent, 20 );
        ( (ChannelsListActivity) this.owner.adapter.activity ).signInDialog = null;
    }
}

/*
 * Runs when the user accepts signing in from the channel info screen. It starts LoginActivity for
 * a result with request code 20, then drops the activity's cached sign-in dialog.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.content.Intent;

import com.rentatix.rentatix.LoginActivity;

final class ChannelInfoLoginRedirect implements Runnable
{
    private ChannelInfoActivity activity;
    private Context context;

    ChannelInfoLoginRedirect( ChannelInfoActivity act, Context c )
    {
        this.activity = act;
        this.context = c;
    }

    public final void run()
    {
        Intent intent = new Intent( this.context, LoginActivity.class );
        this.activity.startActivityForResult( intent, 20 );
        ChannelInfoActivity.clearSignInDialog( this.activity );
        // Clearing loginPending here means the activity no longer treats a login prompt as open
        // once the login screen has been launched.
        this.activity.loginPending = false;
    }
}

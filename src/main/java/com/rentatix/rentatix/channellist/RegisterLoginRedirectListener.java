/*
 * Sends the user from RegisterActivity to LoginActivity, started for a result with request code
 * 20. The click is ignored while the activity is finishing, so no login screen opens over a
 * closing activity.
 */
package com.rentatix.rentatix.channellist;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.LoginActivity;

final class RegisterLoginRedirectListener implements android.view.View.OnClickListener
{
    private RegisterActivity activity;

    RegisterLoginRedirectListener( RegisterActivity act )
    {
        this.activity = act;
    }

    public final void onClick( View view )
    {
        if ( !this.activity.isFinishing() )
        {
            Intent i = new Intent( this.activity, LoginActivity.class );
            this.activity.startActivityForResult( i, 20 );
        }
    }
}

/*
 * Handles taps on the subscription button of ChannelInfoActivity. The button has already flipped
 * its state when onClick runs, so a rejected change is undone by the final toggle(). The change is
 * rejected when there is no network, when the user is anonymous, or when an unsubscribe is
 * pending. Anonymous users get loginPending set and the activity's sign-in dialog shown, which is
 * created through showSignInDialog only if none is cached. A signed-in user's change goes to
 * onSubscriptionToggled and is kept.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.ui.CheckableLinearLayout;

final class SubscribeToggleListener implements android.view.View.OnClickListener
{
    private ChannelInfoActivity activity;
    private CheckableLinearLayout layout;

    SubscribeToggleListener( ChannelInfoActivity act, CheckableLinearLayout layout )
    {
        this.activity = act;
        this.layout = layout;
    }

    public final void onClick( View v1 )
    {
        CompoundButton compoundButton = ( (CompoundButton) v1 );

        if ( !DataManager.getInstance().isNetworkAvailable() )
        {
            this.activity.showDialog( R.string.rentatix_networkError );
        }
        else if ( DataManager.getInstance().getAccountManager().isAnonymous() )
        {
            Context context = compoundButton.getContext();
            this.activity.loginPending = true;

            if ( this.activity.signInDialog == null )
            {
                this.activity.showSignInDialog( context );
            }

            this.activity.signInDialog.show();
        }
        else
        {
            // When an unsubscribe is already pending, this skips to toggle(), so a second change
            // cannot start.
            if ( !this.activity.unsubscribePending )
            {
                // The row follows the button's new state; checked subscribes, unchecked asks first.
                this.layout.setChecked( compoundButton.isChecked() );
                this.activity.onSubscriptionToggled( compoundButton );
                return;
            }

        }

        compoundButton.toggle();
    }
}

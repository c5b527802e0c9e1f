/*
 * Handles a click on a channel row's subscription checkbox in ChannelsListActivity. The button has
 * already flipped its checked state by the time onClick runs, so every path that rejects the
 * change calls toggle() to flip it back. Changes are rejected when there is no network, when the
 * user is anonymous, or when an unsubscribe is already pending. A signed-in user's change is kept,
 * and the row and position go to ChannelsListActivity.confirmUnsubscribe. Anonymous users see a
 * sign-in ConfirmDialog, built once and cached on the activity until SignInRunnable or
 * ClearSignInDialogRunnable clears it.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.rentatix.rentatix.ConfirmDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.Refreshable;
import com.rentatix.rentatix.ui.CheckableLinearLayout;

final class ChannelCheckClickListener implements android.view.View.OnClickListener
{
    final ChannelListAdapter adapter;
    /**
     * Row index captured when the row was bound; it is passed on so the activity can find the
     * channel.
     */
    private int position;

    ChannelCheckClickListener( ChannelListAdapter adapt, int pos )
    {
        this.adapter = adapt;
        this.position = pos;
    }

    public final void onClick( View inner )
    {
        CompoundButton compoundButton = ( (CompoundButton) inner );

        if ( !DataManager.getInstance().isNetworkAvailable() )
        {
            this.adapter.activity.showDialog( R.string.rentatix_networkError );
            // Without network the click is undone right away and the activity, if it is
            // Refreshable, redraws its list from current data.
            compoundButton.toggle();
            ChannelsListActivity activity = this.adapter.activity;

            if ( activity instanceof Refreshable )
            {
                ( (Refreshable) activity ).refresh();
            }
        }
        else
        {
            if ( DataManager.getInstance().getAccountManager().isAnonymous() )
            {
                Context context = compoundButton.getContext();

                // The dialog is built only when none is cached; both runnables null the cache, so
                // the next anonymous click builds a new one.
                if ( this.adapter.activity.signInDialog == null )
                {
                    SignInRunnable signInRun = new SignInRunnable( this, context );
                    ClearSignInDialogRunnable clearRunn = new ClearSignInDialogRunnable( this );
                    this.adapter.activity.signInDialog = new ConfirmDialog( context, R.string.rentatix_SignInRequiredForChannelSubscription, signInRun, clearRunn );
                }

                this.adapter.activity.signInDialog.show();
            }
            else
            {
                // While an unsubscribe is pending, this check fails and the click falls through to
                // toggle(), which undoes the change.
                if ( !((ChannelsListActivity) this.adapter.activity).unsubscribePending )
                {
                    ( (CheckableLinearLayout) compoundButton.getParent().getParent().getParent() )
                            .setChecked( compoundButton.isChecked() );
                    // Returning here keeps the button's new state; the row's checked look was
                    // synced to it on the line above.
                    ChannelsListActivity.confirmUnsubscribe( this.adapter.activity, compoundButton, this.position );
                    return;
                }
            }

            compoundButton.toggle();
        }
    }
}

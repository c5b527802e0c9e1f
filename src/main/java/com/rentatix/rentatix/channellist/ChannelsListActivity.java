/*
 * Abstract base for one channel-list tab; each subclass supplies the load request and the empty
 * text, and may override the comparator and the read-only flag. onCreate builds the controller,
 * and onResume reloads through it each time the tab is shown. A row tap opens ChannelInfoActivity
 * for that channel. Checkbox changes pass through confirmUnsubscribe. unsubscribePending stays
 * true while a confirmation is open, until onSubscriptionChanged clears it and redraws.
 */
package com.rentatix.rentatix.channellist;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ConfirmDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.Refreshable;

import java.util.Comparator;
import java.util.List;

/**
 * A tab of the channels tab bar listing one kind of channel; a row's checkbox subscribes, a tap
 * opens the channel's info.
 */
public abstract class ChannelsListActivity extends ListActivity implements Refreshable
{
    /**
     * Indexed by list position; onListItemClick subtracts header rows first, while unsubscribe and
     * confirmUnsubscribe index it directly.
     */
    List< Channel > channels;
    ChannelListAdapter adapter;
    Dialog signInDialog;
    /**
     * Set when the unsubscribe confirmation opens and cleared only by onSubscriptionChanged.
     */
    boolean unsubscribePending = false;
    /**
     * Kept so onDestroy can dismiss a confirmation that is still showing.
     */
    ConfirmDialog unsubscribeDialog;
    ChannelsListController controller;

    /**
     * Each subclass builds the request that fetches its own kind of channel; building it may throw
     * InterruptedException.
     */
    abstract DataManagerAction< List< Channel > > createLoadRequest( ActionCallback< List< Channel > > callback ) throws InterruptedException;

    /** Null keeps the server's order. */
    Comparator getComparator()
    {
        return null;
    }

    abstract int getEmptyText();

    boolean isReadOnly()
    {
        return false;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.rentatix_customlist );
        this.controller = new ChannelsListController( this );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume, so returning from channel info or another tab shows current
        // data.
        refresh();
    }

    @Override
    protected void onDestroy()
    {
        if ( this.unsubscribeDialog != null && this.unsubscribeDialog.isShowing() )
        {
            this.unsubscribeDialog.dismiss();
        }
        super.onDestroy();
    }

    public void refresh()
    {
        this.controller.loadChannels();
    }

    @Override
    public void onBackPressed()
    {
        // The tab bar sends the subscription changes before it closes.
        if ( getParent() != null )
        {
            getParent().onBackPressed();
        }
        else
        {
            // With no tab bar parent, back behaves as in a plain activity.
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog( int id )
    {
        // String ids are used as dialog ids.
        return new ErrorDialog( this, id );
    }

    @Override
    protected void onListItemClick( ListView l, View v, int position, long id )
    {
        Intent intent = new Intent( this, ChannelInfoActivity.class );
        // With one header row, position 3 maps to channels index 2. The extra named channelId
        // carries the whole Channel object, not just its id.
        intent.putExtra( "channelId", this.channels.get( position - l.getHeaderViewsCount() ) );
        startActivityForResult( intent, 10 );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Signed in here or in channel info (50): a new tab bar shows the signed-in tabs.
        if ( ( requestCode == 20 && resultCode == Activity.RESULT_OK ) || resultCode == 50 )
        {
            // Opens a new tab bar with request code 8, then finishes this activity.
            startActivityForResult( new Intent( this, ChannelsTabBar.class ), 8 );
            finish();
        }
    }

    static boolean isOwnChannel( Channel channel )
    {
        // A null owner never counts as own; otherwise the owner is compared with the signed-in
        // account's user name.
        return channel.getOwnerUsername() != null
                && channel.getOwnerUsername().equals( DataManager.getInstance().getAccountManager().getUserName() );
    }

    final void unsubscribe( int pos )
    {
        // The change goes to the local database, then the list redraws to show it.
        DataManager.getInstance().getDatabaseManager().unsubscribe( this.channels.get( pos ) );
        this.adapter.notifyDataSetChanged();
    }

    static void onSubscriptionChanged( ChannelsListActivity act )
    {
        // Clearing the flag and redrawing lets the rows show the new subscription state.
        act.unsubscribePending = false;
        act.adapter.notifyDataSetChanged();
    }

    /**
     * A checked box subscribes at once; an unchecked one asks before unsubscribing.
     */
    static void confirmUnsubscribe( ChannelsListActivity act, CompoundButton box, int pos )
    {
        Channel channel = act.channels.get( pos );

        if ( box.isChecked() )
        {
            DataManager.getInstance().getDatabaseManager().subscribe( channel );
            act.adapter.notifyDataSetChanged();
            return;
        }

        // Raised before the dialog is shown, so it is already true while the dialog is up.
        act.unsubscribePending = true;
        ConfirmDialog dialog = new ConfirmDialog( act, 0, new ChannelPositionRunnable( act, pos ), new CheckRowRunnable( act, box ) );
        // The question resource is a format string whose placeholder receives the channel name.
        dialog.setMessage( String.format( act.getString( R.string.rentatix_unSubscribeQuestion ), channel.getName() ) );
        dialog.show();
        // Stored so onDestroy can close it if it is still showing.
        act.unsubscribeDialog = dialog;
    }
}

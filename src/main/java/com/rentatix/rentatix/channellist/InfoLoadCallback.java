/*
 * Receives the result of loading a channel's auras for ChannelInfoActivity. It acts on every
 * result it gets, without comparing the request against any stored one.
 */
package com.rentatix.rentatix.channellist;

import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

final class InfoLoadCallback implements ActionCallback
{
    private ChannelInfoActivity activity;

    InfoLoadCallback( ChannelInfoActivity act )
    {
        this.activity = act;
    }

    public final void onSuccess( final DataManagerAction request, final Object callbackResource )
    {
        List auras = (List) callbackResource;
        // The result is copied into a new ArrayList, so later changes to the activity's list do
        // not touch the list the request returned.
        this.activity.auras = new ArrayList( auras );
        this.activity.progressBar.setVisibility( View.GONE );
        this.activity.showAuras();

        // Called after showAuras, so the auras are already on screen when the activity is told
        // loading finished.
        ChannelInfoActivity.onAurasLoaded( this.activity );
    }

    public final void onFailure( final DataManagerAction request, final ErrorMessage error )
    {
        this.activity.progressBar.setVisibility( View.GONE );
        // On failure the spinner is hidden, an error dialog is shown, and the aura list header
        // text explains that no auras were retrieved.
        this.activity.showDialog( R.string.rentatix_couldnotgetaurasError );
        ( (TextView) this.activity.headerView.findViewById( R.id.rentatix_auraListHeader ) )
                .setText( R.string.rentatix_noAurasretrieved );
    }
}

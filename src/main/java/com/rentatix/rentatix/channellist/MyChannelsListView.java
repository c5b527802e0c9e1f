/*
 * Lists the user's own channels by loading a ChannelsLoadRequest for RankKind.MY and ordering the
 * rows with MyChannelsNameComparator. onCreate also puts a tappable add-channel cell above the
 * rows, and the empty text reuses the add-channel label.
 */
package com.rentatix.rentatix.channellist;

import android.os.Bundle;
import android.view.View;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ChannelsLoadRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.database.RankKind;

import java.util.Comparator;
import java.util.List;

/**
 * The user's own channels, by name, below a cell that adds a channel.
 */
public class MyChannelsListView extends ChannelsListActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // A null parent means the cell's root layout parameters are not applied when it is
        // inflated.
        View cell = getLayoutInflater().inflate( R.layout.rentatix_add_channel_cell, null );
        cell.setOnClickListener( new AddChannelClickListener( this ) );
        // Passing false makes the header unselectable, so only its own click listener handles
        // taps. As a header it takes list position 0, which puts the first channel at position 1.
        getListView().addHeaderView( cell, null, false );
    }

    boolean isReadOnly()
    {
        return true;
    }

    DataManagerAction< List< Channel > > createLoadRequest( ActionCallback< List< Channel > > callback )
    {
        return new ChannelsLoadRequest( RankKind.MY, callback );
    }

    Comparator getComparator()
    {
        return new MyChannelsNameComparator( this );
    }

    int getEmptyText()
    {
        // This is a string resource id, not text, and it is the add-channel label rather than a
        // no-channels message.
        return R.string.rentatix_addChannelButton;
    }
}

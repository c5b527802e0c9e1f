package com.rentatix.rentatix.channellist;

import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

import java.util.Collections;
import java.util.List;

/**
 * An instance of this class receives the result of loading the
 * list of channels for the controller.
 */
final class ChannelsLoadCallback implements ActionCallback
{
    private ChannelsListController owner;

    ChannelsLoadCallback( ChannelsListController owner2 )
    {
        this.owner = owner2;
    }

    /**
     * Gets the loaded {@link com.rentatix.rentatix.Channel} objects. If the
     * request is the controller's current one, stores them in the activity,
     * sorts them when the activity has a comparator and shows them in the list.
     *
     * @param callbackResource the loaded list of channels
     */
    @SuppressWarnings( "unchecked" )
    public final void onSuccess( final DataManagerAction request, final Object callbackResource )
    {
        // The result must be a list of Channel objects; other element types fail later when the
        // adapter reads them.
        List< Channel > channels = (List< Channel >) callbackResource;

        // Only the controller's latest request is applied; results from replaced requests are
        // dropped.
        if ( request == this.owner.request )
        {
            this.owner.activity.channels = channels;

            if ( this.owner.activity.getComparator() != null )
            {
                // Sorts the loaded list in place, so it must be modifiable or Collections.sort
                // throws.
                Collections.sort( this.owner.activity.channels, this.owner.activity.getComparator() );
            }

            // The adapter is attached only once data exists, and then redrawn with the new list.
            this.owner.activity.setListAdapter( this.owner.activity.adapter );
            this.owner.activity.adapter.notifyDataSetChanged();
            this.owner.progressBar.setVisibility( View.GONE );
            ( (TextView) this.owner.activity.findViewById( android.R.id.empty ) )
                    .setText( this.owner.activity.getEmptyText() );
        }
    }


    public final void onFailure( final DataManagerAction request, final ErrorMessage error )
    {
        // Failures of replaced requests are ignored too, so they neither hide the bar nor show an
        // error.
        if ( request == this.owner.request )
        {
            this.owner.progressBar.setVisibility( View.GONE );
            this.owner.activity.showDialog( R.string.rentatix_networkError );
        }
    }
}

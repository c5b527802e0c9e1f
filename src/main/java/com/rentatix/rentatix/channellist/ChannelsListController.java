package com.rentatix.rentatix.channellist;

import android.view.View;
import android.widget.ProgressBar;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;

import java.util.List;

/**
 * This controller class fetches the channel data that the viewing activity needs.
 */

public final class ChannelsListController
{

    /**
     * The request loading the channels.
     */
    DataManagerAction<List<Channel>> request;
    /**
     * The activity associated with this controller.
     */
    final ChannelsListActivity activity;

    final ProgressBar progressBar;

    /**
     * Construct a controller for the given activity.
     *
     * @param activity - the channel activity that supports this controller.
     */
    public ChannelsListController( final ChannelsListActivity activity )
    {
        // The controller keeps a reference to the activity and reads and writes its fields
        // directly.
        this.activity = activity;
        // No load is in flight until loadChannels runs.
        this.request = null;

        // Set up the progress bar and the list adapter
        progressBar = activity.findViewById( R.id.rentatix_progress_large );
        // The activity's content view must already be set, or findViewById returns null here.
        progressBar.setIndeterminate( true );

        // The adapter is created here and is then owned by the activity.
        activity.adapter = new ChannelListAdapter( activity );
    }

    /**
     * Load the list of channels into this controller.
     */
    public final void loadChannels()
    {
        // The bar stays visible until ChannelsLoadCallback receives a result for the current
        // request.
        this.progressBar.setVisibility( View.VISIBLE );

        ChannelsLoadCallback loadCb = new ChannelsLoadCallback( this );

        try
        {
            // Replaces any earlier request. The callback ignores results that are not for the
            // latest one, so an older load cannot overwrite a newer one.
            this.request = this.activity.createLoadRequest( loadCb );
            DataManager.getInstance().runRequest( this.request );
        }
        catch ( InterruptedException e )
        {
            this.progressBar.setVisibility( View.GONE );
            this.activity.showDialog( R.string.rentatix_networkError );
        }
    }
}

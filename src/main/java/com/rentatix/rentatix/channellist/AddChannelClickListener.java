/*
 * Opens AddChannelActivity when clicked, started for a result with request code 2 from the
 * MyChannelsListView it holds, so the result returns to that view.
 */
package com.rentatix.rentatix.channellist;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.happeningcreator.AddChannelActivity;

final class AddChannelClickListener implements View.OnClickListener
{
    private MyChannelsListView view;

    AddChannelClickListener( MyChannelsListView vie )
    {
        this.view = vie;
    }

    public final void onClick( View v )
    {
        Intent intent = new Intent( view.getApplicationContext(), AddChannelActivity.class );
        this.view.startActivityForResult( intent, 2 );
    }
}

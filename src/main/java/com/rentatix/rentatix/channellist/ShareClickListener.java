/*
 * Opens the activity's dialog with id 1 when the share button in an expanded aura row is tapped.
 */
package com.rentatix.rentatix.channellist;

import android.view.View;

final class ShareClickListener implements View.OnClickListener
{
    ShareClickListener( AuraListAdapter adapt )
    {
        adapter = adapt;
    }

    public final void onClick( View v )
    {
        adapter.activity.showDialog( 1 );
    }

    private AuraListAdapter adapter;
}

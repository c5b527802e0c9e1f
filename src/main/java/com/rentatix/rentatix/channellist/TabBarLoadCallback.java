/*
 * Receives the result of the tab bar's subscription sync. It closes managed dialog 1 only when
 * progressDialog exists and is showing.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.SubscriptionSync;

final class TabBarLoadCallback extends SubscriptionSync
{
    private ChannelsTabBar tabBar;

    TabBarLoadCallback( ChannelsTabBar tabBar2 )
    {
        super();
        this.tabBar = tabBar2;
    }

    public final void onSuccess( final DataManagerAction<Integer> request, final Integer object )
    {
        if ( this.tabBar.progressDialog != null && this.tabBar.progressDialog.isShowing() )
        {
            this.tabBar.dismissDialog( 1 );
        }

        // After a successful sync the tab bar activity finishes.
        this.tabBar.finish();
    }

    public final void onFailure( final DataManagerAction<Integer> request, final ErrorMessage error )
    {
        if ( this.tabBar.progressDialog != null && this.tabBar.progressDialog.isShowing() )
        {
            this.tabBar.dismissDialog( 1 );
        }

        // After a failed sync the activity stays open and managed dialog 2 is shown.
        this.tabBar.showDialog( 2 );
    }
}

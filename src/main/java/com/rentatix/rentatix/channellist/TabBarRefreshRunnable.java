/*
 * Reloads the tab bar's tabs and clears the subscription overrides stored in the database. It then
 * refreshes the current tab's activity if that activity is Refreshable. A missing activity is
 * skipped.
 */
package com.rentatix.rentatix.channellist;

import android.app.Activity;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.Refreshable;

final class TabBarRefreshRunnable implements Runnable
{
    private ChannelsTabBar tabBar;

    TabBarRefreshRunnable( ChannelsTabBar tabBar2 )
    {
        this.tabBar = tabBar2;
    }

    public final void run()
    {
        ChannelsTabBar.reloadTabs( this.tabBar );
        DataManager.getInstance().getDatabaseManager().clearSubscriptionOverrides();
        Activity act = this.tabBar.getCurrentActivity();

        if ( act != null && act instanceof Refreshable )
        {
            ( (Refreshable) act ).refresh();
        }
    }
}

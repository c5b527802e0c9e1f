/*
 * A Runnable that asks its ChannelsTabBar to refresh its tabs when run.
 */
package com.rentatix.rentatix.channellist;

final class ChannelsTabRefreshRunnable implements Runnable
{
    private ChannelsTabBar tabBar;

    ChannelsTabRefreshRunnable( ChannelsTabBar tabBar2 )
    {
        this.tabBar = tabBar2;
    }

    public final void run()
    {
        this.tabBar.refreshTabs();
    }
}

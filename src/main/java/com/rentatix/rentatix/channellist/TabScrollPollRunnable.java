/*
 * Polls the tab bar's horizontal scroll every 50 ms on the main handler. When the scroll position
 * matches the last reading, for example 120 and then 120, it reports the scroll as finished and
 * stops reposting.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.application.DataManager;

final class TabScrollPollRunnable implements Runnable
{
    private ChannelsTabBar tabBar;

    TabScrollPollRunnable( ChannelsTabBar tabBar2 )
    {
        this.tabBar = tabBar2;
    }

    public final void run()
    {
        if ( this.tabBar.scrollView.getScrollX() == this.tabBar.lastScrollX )
        {
            ChannelsTabBar.onScrollFinished( this.tabBar );
        }
        else
        {
            DataManager.getInstance().getMainHandler().postDelayed( this, 50L );
        }

        // The reading is saved after every check, so the next poll compares against the newest
        // scroll position.
        this.tabBar.lastScrollX = this.tabBar.scrollView.getScrollX();
    }
}

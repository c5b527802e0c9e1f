package com.rentatix.rentatix.channellist;

/**
 * Follows the tab bar's current tab in its scrolling strip.
 */
final class TabSwitcher
{
    private ChannelsTabBar tabBar;

    TabSwitcher( ChannelsTabBar tabBar2 )
    {
        this.tabBar = tabBar2;
    }

    final void switchTo( String tabId )
    {
        ChannelsTabBar.showCurrentTab( this.tabBar );
    }
}

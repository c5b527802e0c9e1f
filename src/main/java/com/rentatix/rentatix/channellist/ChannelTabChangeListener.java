package com.rentatix.rentatix.channellist;

import android.widget.TabHost;

/**
 * Forwards tab changes of the tab bar.
 */
final class ChannelTabChangeListener implements
        TabHost.OnTabChangeListener {

    private ChannelsTabBar tabBar;

    ChannelTabChangeListener(ChannelsTabBar tabBar) {
        this.tabBar = tabBar;
    }

    /**
     * Responds to tab switching.
     */
    @Override
    public final void onTabChanged(String tabNumber) {
        // The tab id string from the TabHost is passed unchanged to the bar's tab switcher.
        tabBar.tabSwitcher.switchTo(tabNumber);
    }
}

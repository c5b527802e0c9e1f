package com.rentatix.rentatix.channellist;

import android.view.ViewTreeObserver;

/**
 * Handles the first global layout of the tab bar's scroll view and then
 * unregisters itself.
 */
final class ChannelTabBarLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {

    private ChannelsTabBar bar;

    ChannelTabBarLayoutListener(ChannelsTabBar tabBar) {
        bar = tabBar;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistering first keeps this handler to a single run, because global layout fires
        // again on every later layout pass.
        bar.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ChannelsTabBar.showCurrentTab(bar);
    }
}

package com.rentatix.rentatix.channellist;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.rentatix.rentatix.application.DataManager;

/**
 * Touch listener of the tab bar's scroll view.
 */
final class ChannelTabTouchListener implements
        View.OnTouchListener {

    private ChannelsTabBar tabBar;

    ChannelTabTouchListener(ChannelsTabBar tabBar) {
        this.tabBar = tabBar;
    }

    /**
     * Remembers the current scroll position and restarts the delayed scroll
     * runnable. The touch event is not consumed.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Handler uiHandler = DataManager.getInstance().getMainHandler();
        // Dropping the pending runnable before reposting means only the last touch within 50 ms
        // lets it run.
        uiHandler.removeCallbacks(tabBar.scrollRunnable);
        tabBar.lastScrollX = tabBar.scrollView.getScrollX();
        uiHandler.postDelayed(tabBar.scrollRunnable, 50);
        // Returning false lets the scroll view still receive the touch and scroll normally.
        return false;
    }
}

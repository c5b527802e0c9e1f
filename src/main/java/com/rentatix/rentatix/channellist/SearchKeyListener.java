package com.rentatix.rentatix.channellist;

import android.view.KeyEvent;
import android.view.View;

/**
 * Lets the keyboard trigger the search button.
 */
final class SearchKeyListener implements android.view.View.OnKeyListener
{

    private SearchActivity activity;

    SearchKeyListener( SearchActivity act )
    {
        this.activity = act;
    }

    public final boolean onKey( View view, int keyCode, KeyEvent keyInfo )
    {
        // Handles only ACTION_DOWN (0), so each press fires once: Enter (66), D-pad centre (23) or
        // Search (84).
        if ( ( keyInfo.getAction() == 0 && ( keyCode == 66 || keyInfo.getKeyCode() == 23 || keyInfo.getKeyCode() == 84 ) ) )
        {
            this.activity.searchButton.requestFocus();
            // Goes through the button so the key takes the same path as a tap.
            this.activity.searchButton.performClick();
            return true;
        }

        return false;
    }
}

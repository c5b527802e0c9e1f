/*
 * Treats Enter, D-pad center or Search as pressing the search button. On the key-down event it
 * focuses the button and clicks it, and returns true so the key is consumed.
 */
package com.rentatix.rentatix.channellist;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements android.view.View.OnKeyListener
{

    private SearchActivity activity;

    SearchKeyListener( SearchActivity act )
    {
        this.activity = act;
    }

    public final boolean onKey( View view, int keyCode, KeyEvent keyInfo )
    {
        if ( ( keyInfo.getAction() == KeyEvent.ACTION_DOWN && ( keyCode == KeyEvent.KEYCODE_ENTER || keyInfo.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyInfo.getKeyCode() == KeyEvent.KEYCODE_SEARCH ) ) )
        {
            this.activity.searchButton.requestFocus();
            this.activity.searchButton.performClick();
            return true;
        }

        // Key-up events and all other keys return false and are left to the view's default
        // handling.
        return false;
    }
}

package com.rentatix.rentatix.happeningcreator;

import android.view.KeyEvent;
import android.view.View;

final class ChannelKeyListener implements View.OnKeyListener{
    private AddChannelActivity activity;
    ChannelKeyListener(AddChannelActivity activity){
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Turn a D-pad centre press into an Enter key event on the same view
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Keeps the original action, so down and up map to down and up.
            v.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ENTER));
            return true;
        } else {
            return false;
        }
    }
}

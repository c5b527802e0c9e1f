package com.rentatix.rentatix;

import android.view.KeyEvent;
import android.view.View;

/**
 * Turn a D-pad center press into an Enter press.
 */
final class EnterKeyRedirectListener implements View.OnKeyListener {

    private LoginActivity activity;

    EnterKeyRedirectListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Down and up events are both re-sent as Enter with the same action, and the original D-pad
     * event is consumed.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            // Dispatching an Enter event (rather than calling performClick() directly) works across all fields.
            v.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ENTER));
            return true;
        }

        return false;
    }

};

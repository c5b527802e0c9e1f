/*
 * Key listener that turns an Enter or D-pad center press into a login attempt by hiding the
 * keyboard, focusing the login button and clicking it.
 */
package com.rentatix.rentatix;

import android.view.KeyEvent;
import android.view.View;

/**
 * Perform the submit action when Enter is pressed.
 */
final class LoginEnterKeyListener implements View.OnKeyListener {

    private LoginActivity activity;

    LoginEnterKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only ACTION_DOWN is handled, so one press gives one click; the matching up event returns
        // false.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && ((keyCode == KeyEvent.KEYCODE_ENTER) 
                		|| (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))) {

            activity.hideKeyboard();
            activity.loginButton.requestFocus();
            activity.loginButton.performClick();
            return true;
        }

        return false;
    }

};

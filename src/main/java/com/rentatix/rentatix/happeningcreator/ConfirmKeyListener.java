/*
 * Key listener that treats a D-pad centre or search key press as a tap on the activity's search
 * button. It consumes only those key-down events.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.KeyEvent;
import android.view.View;

final class ConfirmKeyListener implements View.OnKeyListener
{
    private SelectAugmentationActivity activity;

    ConfirmKeyListener(SelectAugmentationActivity activity){
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event){
        // Matching only ACTION_DOWN makes one press click once, and the matching up event returns
        // false.
        if (event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))
        {
            activity.searchButton.performClick();
            return true;
        }
        return false;
    }
}

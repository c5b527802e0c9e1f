/*
 * A touch listener that always returns false, so the touch is never consumed and the event passes
 * on to the view's normal handling.
 */
package com.rentatix.rentatix.channellist;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener
{
    NoOpTouchListener( AuraListAdapter hold )
    {
        holder = hold;
    }

    public final boolean onTouch( View v, MotionEvent motion )
    {
        return false;
    }

    private AuraListAdapter holder;
}

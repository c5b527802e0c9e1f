/*
 * Overrides the single-pointer accessors of TouchEventWrapper to read every pointer's coordinates,
 * count and ID directly from the wrapped MotionEvent.
 */
package com.rentatix.rentatix.ui;

import android.view.MotionEvent;

public final class MultiPointerEvent extends TouchEventWrapper {

    protected MultiPointerEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public final float getX(int pointerIndex) {
        // Unlike the base class, indexes above zero are passed straight to MotionEvent instead of
        // being rejected.
        return this.event.getX(pointerIndex);
    }

    @Override
    public final float getY(int pointerIndex) {
        return this.event.getY(pointerIndex);
    }

    @Override
    public final int getPointerCount() {
        return this.event.getPointerCount();
    }

    @Override
    public final int getPointerId(int pointerIndex) {
        return this.event.getPointerId(pointerIndex);
    }
}

package com.rentatix.rentatix.ui;

import android.view.MotionEvent;

/**
 * A simple wrapper for {@link MotionEvent} to handle different versions of Android by providing a factory method.
 */
public class TouchEventWrapper {

    /**
     * The underlying {@link MotionEvent} that holds the information for each touch.
     */
    protected MotionEvent event;

    /**
     * Instantiates a new {@link TouchEventWrapper} and stores the {@link MotionEvent}.
     *
     * @param e the {@link MotionEvent} to wrap
     */
    protected TouchEventWrapper(final MotionEvent e) {
        this.event = e;
    }

    /**
     * Creates a new {@link TouchEventWrapper} for the given {@link MotionEvent},
     * delegating through to the correct subclass.
     *
     * @param e the {@link MotionEvent} to wrap
     *
     * @return the new {@link TouchEventWrapper} configured for the given {@link MotionEvent}
     */
    public static TouchEventWrapper create(final MotionEvent e) {
        TouchEventWrapper motionEvent;

        try {
            // Building MultiPointerEvent makes its class load, and on platforms without the
            // pointer-index calls this throws VerifyError.
            motionEvent = new MultiPointerEvent(e);
        } catch (VerifyError ex) {
            // this happens on pre-Eclair devices
            motionEvent = new TouchEventWrapper(e);
        }

        return motionEvent;
    }

    /**
     * Delegates to the wrapped event's {@link MotionEvent#getAction()} method.
     *
     * @return the action value
     */
    public final int getAction() {
        // With multiple pointers this raw value carries pointer-index bits, so callers must mask
        // it before comparing against ACTION_ constants.
        return this.event.getAction();
    }

    /**
     * Delegates to the wrapped event's {@link MotionEvent#getX()} method.
     *
     * @return the x-coordinate
     */
    public final float getX() {
        return this.event.getX();
    }

    /**
     * Returns the x-coordinate of the only supported pointer.
     *
     * @param pointerIndex the pointer index
     *
     * @return the x-coordinate
     */
    public float getX(final int pointerIndex) {
        // The index is only validated; the single pointer's coordinate is returned whatever index
        // 0 or below is given.
        checkPointerIndex(pointerIndex);
        return this.event.getX();
    }

    /**
     * Delegates to the wrapped event's {@link MotionEvent#getY()} method.
     *
     * @return the y-coordinate
     */
    public final float getY() {
        return this.event.getY();
    }

    /**
     * Returns the y-coordinate of the only supported pointer.
     *
     * @param pointerIndex the pointer index
     *
     * @return the y-coordinate
     */
    public float getY(final int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return this.event.getY();
    }

    /**
     * Returns the number of pointers, which is always one without multi-touch support.
     *
     * @return the number of pointers
     */
    public int getPointerCount() {
        return 1;
    }

    /**
     * Returns the ID of the only supported pointer.
     *
     * @param pointerIndex the pointer index
     *
     * @return the pointer ID
     */
    public int getPointerId(final int pointerIndex) {
        checkPointerIndex(pointerIndex);
        // Always 0, matching the only pointer index this class accepts.
        return 0;
    }

    /**
     * Simple helper method for calculating if a given pointer index is valid.
     *
     * @param pointerIndex the pointer index to check
     */
    private static void checkPointerIndex(final int pointerIndex) {
        // Only positive indices are rejected; negative indices pass and get the primary pointer's
        // values.
        if (pointerIndex > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
    }
}

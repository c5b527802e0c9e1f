package com.rentatix.rentatix.ui;

/**
 * An enum of the various gesture states.
 */
enum GestureState {

    /**
     * No gesture.
     */
    NONE,

    /**
     * A tap/click.
     */
    PRESS,

    /**
     * A pan gesture.
     */
    PAN,

    /**
     * A multi-pointer touch.
     */
    MULTI,

    /**
     * A zoom gesture.
     */
    ZOOM,

    /**
     * A rotate gesture.
     */
    ROTATE
}

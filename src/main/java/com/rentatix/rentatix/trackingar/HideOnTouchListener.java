package com.rentatix.rentatix.trackingar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Hide a view when a touch event occurs
 */
final class HideOnTouchListener implements View.OnTouchListener {
    /**
     * Owning banner displayer
     */
    private BannerDisplayer owner;
    /**
     * View needs to be hidden
     */
    private ImageView view;

    /**
     * ctor
     * 
     * @param owner
     *            Banner view object
     * @param gameBannerView
     *            Banner view
     */
    HideOnTouchListener(final BannerDisplayer owner, final ImageView gameBannerView) {
        this.owner = owner;
        view = gameBannerView;
    }

    /**
     * hide the view when a touch occurs
     * 
     * {@inheritDoc}
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // The stored banner view is hidden whichever view was touched, and the touch is left
        // unconsumed.
        view.setVisibility(View.INVISIBLE);
        return false; // pass the event onto any other listeners
    }
}

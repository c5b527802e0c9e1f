/*
 * Sets the tracking activity's window soft input mode each time the watched view gains focus.
 * Losing focus does nothing, so the mode stays set afterwards.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;

/**
 * Keeps the soft keyboard hidden whenever the watched view gains focus.
 */
  final class FocusSoftInputListener implements OnFocusChangeListener {
	  private TrackingActivity activity;
    
	  FocusSoftInputListener(TrackingActivity activity) {
        this.activity = activity;
    }
    
    /**
     * {@inheritDoc}
     */
    public void onFocusChange(View view, boolean hasFocus){
        if(hasFocus){
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}

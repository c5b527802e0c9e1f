package com.rentatix.rentatix.trackingar;

import android.view.View;

/**
 * Hide Aura information display
 */
final class HideAndResetClickListener implements View.OnClickListener {
    /**
     * Activity
     */
    private TrackingActivity activity;

    /**
     * Ctor
     * 
     * @param act
     *            Activity
     */
    HideAndResetClickListener(final TrackingActivity act) {
        activity = act;
    }

    /**
     * When click this button
     * 
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // The extra aura panel is hidden before the delete is confirmed, the same way the map
        // directions listener does it.
        activity.moreAuraView.setVisibility(View.GONE);
        activity.confirmDeleteAura();
    }
}

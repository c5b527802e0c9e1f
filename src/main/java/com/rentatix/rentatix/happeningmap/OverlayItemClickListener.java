package com.rentatix.rentatix.happeningmap;

import android.view.View;

/**
 * Handles a request to show more aura information, after a click
 * on one of the overlay items.
 */
final class OverlayItemClickListener implements View.OnClickListener {
    private AuraOverlay overlay;
    private int position;

    /**
     * Constructor
     * @param overlayArg The overlay which holds the selected aura
     * @param positionArg The index into that overlay's list where the aura will be found
     */
    OverlayItemClickListener(AuraOverlay overlayArg, int positionArg) {
        overlay = overlayArg;
        position = positionArg;
    }

    /**
     * Stop the overlay's loading, and show the more-info pane about the aura being clicked.
     * @param view This parameter is ignored
     */
    @Override
    public final void onClick(View view) {
        // Loading is stopped before the pane opens; position indexes the overlay's item list.
        overlay.stopLoading();
        overlay.map.showMoreAura(position);
    }
}

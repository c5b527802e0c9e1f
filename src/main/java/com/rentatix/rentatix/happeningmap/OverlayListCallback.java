package com.rentatix.rentatix.happeningmap;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ErrorMessage;

import java.util.List;

/**
 * Handles the callback from the nearby auras action.
 */
final class OverlayListCallback implements ActionCallback {
    private AuraOverlay overlay;

    /**
     * Constructor
     * @param overlayArg the overlay that receives the auras
     */
    OverlayListCallback(AuraOverlay overlayArg) {
        overlay = overlayArg;
    }

    /**
     * Hand the fetched auras to the overlay
     * @param mRequest This parameter is ignored
     * @param returnVal the list of auras, as fetched by a getNearbyAuras call
     */
    @Override
    public final void onSuccess(com.rentatix.rentatix.action.DataManagerAction mRequest, Object returnVal) {
        List<Aura> newAuras = (List<Aura>) returnVal;
        // Replaces the overlay's whole aura list with the fetched one.
        overlay.setAuras(newAuras);
        // Require an invalidate for bitmap to refresh. Called on MapView, not the overlay
        overlay.mapView.postInvalidate();
    }

    /**
     * This error is not currently trapped.
     * @param mRequest This parameter is ignored
     * @param errorMessage This parameter is ignored
     */
    @Override
    public final void onFailure(com.rentatix.rentatix.action.DataManagerAction mRequest, ErrorMessage errorMessage) {
    }
}

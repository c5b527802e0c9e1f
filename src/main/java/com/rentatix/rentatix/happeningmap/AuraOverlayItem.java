package com.rentatix.rentatix.happeningmap;

import com.google.android.maps.OverlayItem;
import com.rentatix.rentatix.Aura;

/**
 * A map item for one aura, placed at the aura's location with its name as title and its channel
 * name as snippet.
 */
final class AuraOverlayItem extends OverlayItem {
    private final Aura aura;

    AuraOverlayItem(Aura auraArg) {
        super(auraArg.getLocation().toGeoPoint(), auraArg.getName(), auraArg.getChannelName());
        aura = auraArg;
    }

    Aura getAura() {
        return aura;
    }
}

/*
 * Scans the auras' integer microdegree coordinates for a bounding box, then zooms to the box's
 * span and animates to its centre.
 */
package com.rentatix.rentatix.happeningmap;

import com.google.android.maps.GeoPoint;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;

import java.util.ArrayList;

/**
 * Centres and zooms the map so that it spans the locations of the given auras.
 */
final class ShowAurasRunnable implements Runnable {
    private HappeningMap map;
    private ArrayList<Aura> auras;

    ShowAurasRunnable(HappeningMap mapArg, ArrayList<Aura> aurasArg) {
        map = mapArg;
        auras = aurasArg;
    }

    @Override
    public final void run() {
        // These extreme start values let the first located aura set all four bounds; if no aura
        // has a location, minLat stays above maxLat.
        int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
        if (auras != null) {
            for (Aura aura : auras) {
                LatLong location = aura.getLocation();
                if (location != null) {
                    minLat = Math.min(minLat, location.getLatitudeE6());
                    maxLat = Math.max(maxLat, location.getLatitudeE6());
                    minLon = Math.min(minLon, location.getLongitudeE6());
                    maxLon = Math.max(maxLon, location.getLongitudeE6());
                }
            }
        }
        // Without a located aura the map stays where it is.
        if (minLat <= maxLat) {
            // For auras at latitudes 1000000 and 3000000 the span is 2000000 and the centre
            // 2000000; a single aura gives a zero span and centres on that aura.
            map.mapController.zoomToSpan(maxLat - minLat, maxLon - minLon);
            map.mapController.animateTo(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
        }
    }
}

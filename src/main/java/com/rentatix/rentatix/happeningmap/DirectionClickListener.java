/*
 * Launches the maps app with the aura as destination only after two location checks pass; each
 * failing check shows its own dialog and returns without launching.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.sensors.LocationSensor;

/**
 * Launches directions to the aura in the maps app; with location off it offers the location
 * settings (dialog 8) instead.
 */
final class DirectionClickListener implements View.OnClickListener {
    private HappeningMap map;
    private Aura aura;

    DirectionClickListener(HappeningMap mapArg, Aura auraArg) {
        map = mapArg;
        aura = auraArg;
    }

    @Override
    public final void onClick(View view) {
        LocationSensor locationSensor = DataManager.getInstance().getLocationSensor();
        // The provider check comes before the fix check, so with location switched off the
        // settings dialog is shown rather than the no-fix error.
        if (!locationSensor.hasEnabledProvider()) {
            map.showDialog(8);
            return;
        }
        if (locationSensor.getLatLong() == null) {
            map.showDialog(R.string.rentatix_location_services_on_error);
            return;
        }
        LatLong destCoords = aura.getLocation();
        Uri.Builder builder = Uri.parse(map.getString(R.string.rentatix_mapsGoogleMapsUri)).buildUpon();
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so a
        // location of 48.5, 2.25 becomes "48.500000,2.250000".
        builder.appendQueryParameter(map.getString(R.string.rentatix_mapsGoogleMapsDestAddr),
                String.format(Locale.US, "%1$f,%2$f", Double.valueOf(destCoords.getLatitude()),
                        Double.valueOf(destCoords.getLongitude())));
        Intent navLaunchIntent = new Intent(Intent.ACTION_VIEW, builder.build());
        // Naming the class sends the intent straight to that maps activity instead of letting the
        // system pick a handler.
        navLaunchIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        map.startActivity(navLaunchIntent);
    }
}

package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.sensors.LocationSensor;

/**
 * Launch directions to an aura's source
 * 
 */
final class MapDirectionsClickListener implements View.OnClickListener {
    /**
     * The parent activity
     */
    private TrackingActivity activity;

    /**
     * ctor
     * 
     * @param activity
     *            The parent activity
     */
    MapDirectionsClickListener(final TrackingActivity activity) {
        this.activity = activity;
    }

    /**
     * On click
     * 
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // The extra aura panel is hidden first, so it stays hidden even when one of the checks
        // below stops the launch.
        activity.moreAuraView.setVisibility(View.GONE);
        // ensure device's GPS hardware is enabled.
        LocationSensor imageLoader = DataManager.getInstance().getLocationSensor();
        // With no location provider enabled, dialog 102 is shown and maps is never started.
        if (!imageLoader.hasEnabledProvider()) {
            activity.showDialog(102);
            return;
        }
        // ensure a location fix is available for navigation purposes.
        if (imageLoader.getLatLong() == null) {
            // A provider can be enabled yet have no fix yet; in that case the error dialog is
            // shown instead.
            activity.showDialog(R.string.rentatix_location_services_on_error);
            return;
        }
        // launch google maps for directions to current aura location
        LatLong destCoords = activity.aura.getLocation();
        Uri navUri = Uri.parse(activity.getString(R.string.rentatix_mapsGoogleMapsUri));
        Uri.Builder builder = navUri.buildUpon();
        // The destination is sent as "lat,long" with %f, which gives six decimals, e.g.
        // 51.500000,-0.120000.
        builder.appendQueryParameter(activity.getString(R.string.rentatix_mapsGoogleMapsDestAddr),
                String.format(java.util.Locale.US, "%1$f,%2$f", Double.valueOf(destCoords.getLatitude()),
                        Double.valueOf(destCoords.getLongitude())));
        navUri = builder.build();
        Intent navLaunchIntent = new Intent(Intent.ACTION_VIEW, navUri);
        // The intent is pinned to this package and class, so only that maps activity can receive
        // it.
        navLaunchIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        activity.startActivity(navLaunchIntent);
    }
}

// Stand-in for the Google Maps add-on's MyLocationOverlay: listens to the device's location
// providers while enabled, keeps the last fix, runs the first-fix runnables on a new thread and
// draws the fix as a dot.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private GeoPoint myLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized boolean enableMyLocation() {
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
        return !providers.isEmpty();
    }

    public synchronized void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public synchronized GeoPoint getMyLocation() {
        return myLocation;
    }

    /** Runs the runnable on a new thread at the first fix, or now when a fix is already known. */
    public synchronized boolean runOnFirstFix(Runnable runnable) {
        if (myLocation != null) {
            new Thread(runnable).start();
            return true;
        }
        firstFixRunnables.add(runnable);
        return false;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
        for (Runnable runnable : firstFixRunnables) {
            new Thread(runnable).start();
        }
        firstFixRunnables.clear();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        GeoPoint fix = getMyLocation();
        if (fix != null) {
            Point p = mapView.getProjection().toPixels(fix, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 8, paint);
        }
    }
}

// Stand-in for the Google Maps add-on's Projection: converts between map points and the view's
// pixels around the MapView's centre at its zoom (a plain linear scale, no tiles).
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    /** Pixels per microdegree: 256 pixels span the world at zoom 0, doubling each level. */
    private double scale() {
        return 256.0 * (1 << mapView.getZoomLevel()) / 360e6;
    }

    public Point toPixels(GeoPoint in, Point out) {
        GeoPoint c = mapView.getMapCenter();
        if (out == null) {
            out = new Point();
        }
        out.x = mapView.getWidth() / 2 + (int) ((in.getLongitudeE6() - c.getLongitudeE6()) * scale());
        out.y = mapView.getHeight() / 2 - (int) ((in.getLatitudeE6() - c.getLatitudeE6()) * scale());
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint c = mapView.getMapCenter();
        return new GeoPoint(c.getLatitudeE6() - (int) ((y - mapView.getHeight() / 2) / scale()),
                c.getLongitudeE6() + (int) ((x - mapView.getWidth() / 2) / scale()));
    }
}

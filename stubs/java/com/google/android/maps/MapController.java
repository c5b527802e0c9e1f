// Stand-in for the Google Maps add-on's MapController: moves and zooms its MapView at once (no
// animation, no tiles).
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
        mapView.invalidate();
        return mapView.zoom;
    }

    public boolean zoomIn() {
        int before = mapView.zoom;
        return setZoom(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = mapView.zoom;
        return setZoom(before - 1) != before;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    /** Picks the highest zoom at which the given span fits in the view, once it has a size. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            mapView.pendingSpan = new int[] {latSpanE6, lonSpanE6};
            return;
        }
        int zoom = MapView.MAX_ZOOM;
        while (zoom > 1 && (256.0 * (1 << zoom) / 360e6 * Math.abs(lonSpanE6) > mapView.getWidth()
                || 256.0 * (1 << zoom) / 360e6 * Math.abs(latSpanE6) > mapView.getHeight())) {
            zoom--;
        }
        setZoom(zoom);
    }
}

// Stand-in for the Google Maps add-on's MapView: a blank view (it draws no tiles) that keeps its
// centre, zoom and overlays, draws the overlays, pans on drag, hands taps to its overlays and lays
// out child views at map points.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    static final int MAX_ZOOM = 21;

    int zoom = 1;
    GeoPoint center = new GeoPoint(0, 0);
    int[] pendingSpan;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    /**
     * This stub ignores the flag and shows no controls; the add-on's MapView shows its built-in
     * zoom controls when it is on.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * This stub ignores the flag; the add-on's MapView switches to satellite imagery when it is
     * on.
     */
    public void setSatellite(boolean on) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (pendingSpan != null && w > 0 && h > 0) {
            controller.zoomToSpan(pendingSpan[0], pendingSpan[1]);
            pendingSpan = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragged |= Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop;
                if (dragged) {
                    GeoPoint from = projection.fromPixels((int) lastX, (int) lastY);
                    GeoPoint to = projection.fromPixels((int) event.getX(), (int) event.getY());
                    controller.setCenter(new GeoPoint(
                            center.getLatitudeE6() + from.getLatitudeE6() - to.getLatitudeE6(),
                            center.getLongitudeE6() + from.getLongitudeE6() - to.getLongitudeE6()));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged && isClickable()) {
                    GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
                    // The topmost overlay, last in the list, gets the tap first.
                    for (int i = overlays.size() - 1; i >= 0; i--) {
                        if (overlays.get(i).onTap(p, this)) {
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point p = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            GeoPoint point = child.getLayoutParams() instanceof LayoutParams
                    ? ((LayoutParams) child.getLayoutParams()).point : null;
            if (point == null) {
                child.layout(0, 0, w, h);
            } else {
                // The child stands with its bottom centre on its point.
                projection.toPixels(point, p);
                child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
            }
        }
    }

    /** Places a child view at a map point, its bottom centre on the point. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = 81;

        public GeoPoint point;

        /**
         * The alignment argument is ignored, so every child stands bottom-centre on its point; the
         * add-on's MapView honours other alignments, such as CENTER or TOP_LEFT.
         */
        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
        }
    }
}

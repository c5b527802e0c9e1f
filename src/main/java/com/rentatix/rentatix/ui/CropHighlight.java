package com.rentatix.rentatix.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;

/**
 * A helper class for wrapping up the crop behavior for objects in a {@link CropView}.
 */
final class CropHighlight {

    /**
     * The view that binds to this crop.
     */
    private CropView cropView;

    /**
     * The resource ID of the image to be drawn for the bounding box.
     */
    private final int resId;

    /**
     * The longer side of the crop area.
     */
    private int viewWidth;

    /**
     * The shorter side of this view.
     */
    private int viewHeight;

    /**
     * The scale factor in the X direction to transform the crop rectangle properly.
     */
    private float scaleX;

    /**
     * The scale factor in the Y direction to transform the crop rectangle properly.
     */
    private float scaleY;

    /**
     * The image of the crop bounding box.
     */
    private Drawable drawable;

    /**
     * The width of the bounding box.
     */
    private int drawableWidth;

    /**
     * The height of the bounding box.
     */
    private int drawableHeight;

    /**
     * The center point of the crop box, used to constrain "drags".
     *
     * x-coordinate.
     */
    private float centerX;

    /**
     * The center point of the crop box, used to constrain "drags".
     *
     * y-coordinate.
     */
    private float centerY;

    /**
     * The minimum area for the crop rectangle, used to constrain "drags".
     */
    private int minArea;

    /**
     * The current crop rectangle.
     */
    private RectF cropRect;

    /**
     * Instantiates a new {@link CropHighlight} and stores a reference to the owning view.
     *
     * @param view the {@link CropView} that is to be the owner
     * @param resourceId the resource ID of the image to be drawn for the bounding box
     */
    public CropHighlight(final CropView view, final int resourceId) {
        this.cropView = view;
        this.resId = resourceId;

        // Only metrics are computed here; cropRect stays null until refresh or loadDrawable, so
        // containsPoint, draw and getCropRect need one of those first.
        updateMetrics();
    }

    /**
     * Recomputes the metrics and lays out the crop rectangle again.
     */
    public final void refresh() {
        updateMetrics();
        layoutCrop();
    }

    /**
     * Updates the grid position metrics.
     */
    private void updateMetrics() {
        // viewWidth is the longer side of the crop area and viewHeight the shorter side of the
        // view, whichever way the device is held.
        this.viewWidth = Math.max(this.cropView.getCropWidth(),
                this.cropView.getCropHeight());
        this.viewHeight = Math.min(this.cropView.getWidth(),
                this.cropView.getHeight());

        // A quarter of that area, in integer arithmetic: 800 by 480 gives 96000 as the smallest
        // allowed crop area.
        this.minArea = this.viewWidth * this.viewHeight / 4;
        // Maps crop-rectangle units to AR frame pixels; a frame width of 640 over a viewWidth of
        // 800 gives 0.8. A zero view size yields Infinity or NaN, not an exception.
        this.scaleX = DataManager.getInstance().getArSession().getFrameWidth()
                / (float) this.viewWidth;
        this.scaleY = DataManager.getInstance().getArSession().getFrameHeight()
                / (float) this.viewHeight;

    }

    /**
     * Loads a drawable so it can be positioned.
     *
     * @param res the resources used to load the drawable
     */
    public final void loadDrawable(final Resources res) {

        updateMetrics();

        // The intrinsic size is the base that layoutCrop scales to fit the view.
        this.drawable = res.getDrawable(this.resId);
        this.drawableWidth = this.drawable.getIntrinsicWidth();
        this.drawableHeight = this.drawable.getIntrinsicHeight();

        // Laid out again after the metrics are refreshed, so the box matches the current view
        // size.
        layoutCrop();
    }

    /**
     * Positions the cropping rectangle on the view.
     */
    private void layoutCrop() {

        float centerXFloat;
        float centerYFloat;
        float scaleXFloat;
        float scaleYFloat;
        // In debug mode the roles of width and height are swapped for both the center and the
        // scale.
        if (AppConfig.debugMode) {
            centerXFloat = this.viewHeight / 2;
            centerYFloat = this.viewWidth / 2;
            // Subtracting 100 leaves a 50-pixel margin on each side: viewWidth 800 with
            // drawableWidth 200 gives scale 3.5, half-width 350, and a box from 50 to 750.
            scaleXFloat = (this.viewHeight - 100) / (float) this.drawableHeight;
            scaleYFloat = (this.viewWidth - 100) / (float) this.drawableWidth;
        } else {
            centerXFloat = this.viewWidth / 2;
            centerYFloat = this.viewHeight / 2;
            scaleXFloat = (this.viewWidth - 100) / (float) this.drawableWidth;
            scaleYFloat = (this.viewHeight - 100) / (float) this.drawableHeight;
        }
        // Integer halving drops the odd pixel, so a 201-pixel drawable counts as 200.
        float halfwidth = scaleXFloat * (this.drawableWidth / 2);
        float halfheight = scaleYFloat * (this.drawableHeight / 2);

        this.centerX = centerXFloat;
        this.centerY = centerYFloat;

        setCropRect(new RectF(
                centerXFloat - halfwidth,
                centerYFloat - halfheight,
                centerXFloat + halfwidth,
                centerYFloat + halfheight));
    }

    /**
     * Release the drawable resources when they're no longer needed.
     */
    public final void releaseDrawable() {
        // After this, draw needs loadDrawable again before it can be called.
        this.drawable = null;
    }

    /**
     * Checks whether the point is contained within the rectangle.
     *
     * @param x the x-coordinate of the point to check
     * @param y the y-coordinate of the point to check
     *
     * @return true if the point is contained, false otherwise
     */
    public final boolean containsPoint(final float x, final float y) {
        // A 65-pixel slop around the box lets touches just outside its edges still count as hits.
        return (x >= (this.cropRect.left - 65.0F)
                && x <= (this.cropRect.right + 65.0F)
                && y >= (this.cropRect.top - 65.0F)
                && y <= (this.cropRect.bottom + 65.0F));
    }

    /**
     * Draws the highlight that shows the crop rectangle.
     *
     * @param canvas the canvas on which to draw
     */
    public final void draw(final Canvas canvas) {

        // The crop rectangle is offset by the view's insets and the drawable grows 12 pixels past
        // each edge.
        this.drawable.setBounds(
                this.cropView.insetLeft - 12 + (int) this.cropRect.left,
                this.cropView.insetTop + (int) this.cropRect.top - 12,
                this.cropView.insetLeft + 12 + (int) this.cropRect.right,
                this.cropView.insetTop + 12 + (int) this.cropRect.bottom);

        this.drawable.draw(canvas);
    }

    /**
     * Resizes the crop rectangle, only if the resulting rectangle is valid.
     *
     * @param left the left of the rectangle
     * @param top the top of the rectangle
     * @param right the right of the rectangle
     * @param bottom the bottom of the rectangle
     */
    private void trySetCrop(final float left, final float top, final float right, final float bottom) {

        RectF tested = new RectF(left, top, right, bottom);

        // Inverted or empty rectangles are rejected before any other check.
        if (tested.left < tested.right
                && tested.top < tested.bottom) {

            float primaryAxisLowerTested = (AppConfig.debugMode ? tested.top : tested.left);
            float secondaryAxisLowerTested = (AppConfig.debugMode ? tested.left : tested.top);
            float primaryAxisUpperTested = (AppConfig.debugMode ? this.cropRect.bottom : tested.right);
            float secondaryAxisUpperTested = (AppConfig.debugMode ? tested.right : this.cropRect.bottom);

            // The lower edges must stay at least 50 from the origin and the area must reach
            // minArea; any rejected rectangle is dropped and the current crop stays.
            if (primaryAxisLowerTested >= 50.0F
                    && secondaryAxisLowerTested >= 50.0F
                    && primaryAxisUpperTested <= (this.viewWidth - 50)
                    && secondaryAxisUpperTested <= (this.viewHeight - 50)
                    && tested.width() * tested.height() >= this.minArea) {
                setCropRect(tested);
            }
        }
    }

    /**
     * Resizes the bottom right corner of the crop rectangle (and the top left
     * of course).
     *
     * @param right the new right boundary
     * @param bottom the new bottom boundary
     */
    public final void resizeBottomRight(final float right, final float bottom) {

        float left = right;
        float top = bottom;
        // The opposite edges are mirrored about the fixed center, so every resize stays symmetric:
        // centerX 400 and right 700 give left 100.
        left -= 2 * (right - this.centerX);
        top -= 2 * (bottom - this.centerY);
        trySetCrop(left, top, right, bottom);
    }

    /**
     * Resizes the top left corner of the crop rectangle (and the bottom right
     * of course).
     *
     * @param left the new left boundary
     * @param top the new top boundary
     */
    public final void resizeTopLeft(final float left, final float top) {

        float right = left;
        float bottom = top;
        right -= 2 * (left - this.centerX);
        bottom -= 2 * (top - this.centerY);
        trySetCrop(left, top, right, bottom);
    }

    /**
     * Resizes the top right corner of the crop rectangle (and the bottom left
     * of course).
     *
     * @param right the new right boundary
     * @param top the new top boundary
     */
    public final void resizeTopRight(final float right, final float top) {

        float left = right;
        float bottom = top;
        left -= 2 * (right - this.centerX);
        bottom -= 2 * (top - this.centerY);
        trySetCrop(left, top, right, bottom);
    }

    /**
     * Resizes the bottom left corner of the crop rectangle (and the top right
     * of course).
     *
     * @param left the new left boundary
     * @param bottom the new bottom boundary
     */
    public final void resizeBottomLeft(final float left, final float bottom) {

        float right = left;
        float top = bottom;
        right -= 2 * (left - this.centerX);
        top -= 2 * (bottom - this.centerY);
        trySetCrop(left, top, right, bottom);
    }

    /**
     * Applies the crop rectangle to this object and to the AR session's viewport.
     *
     * @param rect the rectangle to apply as the crop bounds
     */
    private void setCropRect(final RectF rect) {
        this.cropRect = rect;
        RectF viewport;
        // The viewport uses the AR frame's pixels; in debug mode the x and y axes are exchanged,
        // as in layoutCrop.
        if (AppConfig.debugMode) {
            viewport = new RectF(
                this.scaleY * this.cropRect.top,
                this.scaleX * this.cropRect.left,
                this.scaleY * this.cropRect.bottom,
                this.scaleX * this.cropRect.right);
        } else {
            viewport = new RectF(
                this.scaleX * this.cropRect.left,
                this.scaleY * this.cropRect.top,
                this.scaleX * this.cropRect.right,
                this.scaleY * this.cropRect.bottom);
        }
        // Every accepted crop change is pushed to the AR session at once.
        DataManager.getInstance().getArSession().setViewport(viewport);
    }

    /**
     * Gets the rectangle.
     *
     * @return the rectangle
     */
    public final RectF getCropRect() {
        return this.cropRect;
    }
}

/*
 * Draws a crop rectangle over the view and lets the user resize it by dragging its corners.
 * CropHighlight holds the rectangle and draws the handles; this view keeps the insets, turns each
 * touch into coordinates relative to the inset origin, picks a corner on ACTION_DOWN and passes
 * every later ACTION_MOVE of a one-finger drag to the resize call for that corner. onDraw draws
 * the highlight and then shades the strips around the rectangle. applyResources loads the handle
 * drawable, and resetCrop releases it.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AurLogger;

public class CropView extends View
{
    private static final AurLogger log = new AurLogger("Cropper");

    private static final int handleResId = R.drawable.rentatix_resizesel;

    private CropHighlight cropHandler = null;

    /**
     * Only state 1 leads to resizing. Lifting any finger sets 0, and a second finger more than 10
     * px from the first sets 2.
     */
    private int dragState = 0; /* 0 = normal (not dragging), 1 = single finger drag, 2 = pinch */

    /* 3 = top left, 4 = top right, 5 = bottom left, 6 = bottom right handle */
    private int activeHandle = 0;

    /**
     * The crop rectangle lives inside these insets, and its coordinates are measured from the
     * point (insetLeft, insetTop), both when it is drawn and when it is touched.
     */
    int insetLeft = 0;
    int insetTop = 0;
    private int insetRight = 0;
    private int insetBottom = 0;

    private PointF downPoint = new PointF();
    private PointF pinchCenter = new PointF();
    private float pinchDistance = 1.0f;

    public CropView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        final Resources res = context.getResources();
 
        cropHandler = new CropHighlight(this, handleResId);
    }

    public CropView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public final void applyResources(Context context)
    {
        final Resources res = context.getResources();

        // Paired with resetCrop, which releases what is loaded here.
        cropHandler.loadDrawable(res);
    }

    public final void resetCrop()
    {
        cropHandler.releaseDrawable();
    }

    /**
     * The view's width minus both horizontal insets. A 1080 px wide view with insets of 60 and 60
     * gives 960.
     */
    protected final int getCropWidth()
    {
        return getWidth() - insetLeft - insetRight;
    }

    protected final int getCropHeight()
    {
        return getHeight() - insetTop - insetBottom;
    }

    /**
     * Expects at least four values in left, top, right, bottom order, the order in which
     * AspectFrameLayout.getMargins fills its array. The highlight is refreshed only after all four
     * fields are set.
     */
    public final void setInsets(final int[] insets)
    {
        insetLeft = insets[0];
        insetTop = insets[1];
        insetRight = insets[2];
        insetBottom = insets[3];
        cropHandler.refresh();
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        cropHandler.draw(canvas);

        // shade the area outside the crop rectangle
        final Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.rentatix_cropview_background));

        // The rectangle is inset-relative, so each edge is shifted by insetLeft or insetTop and
        // rounded to whole pixels. The left and right strips run the full height between the
        // insets, measured against the display's pixel size. The top and bottom strips cover only
        // the rectangle's columns, so the four strips do not overlap.
        final RectF cropRect = cropHandler.getCropRect();

        // left
        canvas.drawRect(new Rect(insetLeft, 
                insetTop, (int)insetLeft + Math.round(cropRect.left), getResources().getDisplayMetrics().heightPixels - insetBottom), paint);

        // right
        canvas.drawRect(new Rect((int)insetLeft + Math.round(cropRect.right), insetTop,  getResources().getDisplayMetrics().widthPixels - insetRight, getResources().getDisplayMetrics().heightPixels - insetBottom), paint);

        // top
        canvas.drawRect(new Rect((int)insetLeft + Math.round(cropRect.left), getPaddingTop(), (int)insetLeft + Math.round(cropRect.right), insetTop + Math.round(cropRect.top)), paint);

        // bottom
        canvas.drawRect(new Rect((int)insetLeft + Math.round(cropRect.left), (int)insetTop + Math.round(cropRect.bottom), insetLeft + Math.round(cropRect.right), getResources().getDisplayMetrics().heightPixels - insetBottom), paint);
    }

    /*
    * Check for hit in handle button.
    */
    private static boolean isNearPoint(final float pointX, final float pointY,
            final float otherX, final float otherY)
    {
        // The distances are absolute, so the hit area is a square 130 px wide centred on the
        // corner. A touch at (100,100) is near (150,160) because 50 and 60 are both within 65.
        float dx = Math.abs(pointX - otherX);
        float dy = Math.abs(pointY - otherY);

        return ((dx >= 0) && (dx <= 65.0f))
            && ((dy >= 0)  && (dy <= 65.0f));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        final TouchEventWrapper wrapper = TouchEventWrapper.create(event);

        // don't use event at this point in method - ACTION_POINTER_DOWN puts multiple pairs of x,y values in the event!

        final String[] actionNames = new String[] {
            "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
            "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?",
        };

        // Builds a text form of the action and of each pointer's id and position, for example
        // "event ACTION_DOWN[#0(pid 0)=120,300]".
        final StringBuilder builder = new StringBuilder();
        final int action = wrapper.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        builder.append("event ACTION_").append(actionNames[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP)
        {
            builder.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            builder.append(")");
        }
        builder.append("[");
        for (int i = 0; i < wrapper.getPointerCount(); i++) {
            builder.append("#").append(i);
            builder.append("(pid ").append(wrapper.getPointerId(i));
            builder.append(")=").append((int)wrapper.getX(i));
            builder.append(",").append((int)wrapper.getY(i));
            if (i + 1 < wrapper.getPointerCount()) {
                builder.append(";");
            }
        }
        builder.append("]").toString();

        // Moves the touch into the rectangle's coordinate space. A touch at (200,150) with insets
        // of 40 and 30 becomes (160,120).
        final float x = wrapper.getX() - insetLeft;
        final float y = wrapper.getY() - insetTop;

        switch (wrapper.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                downPoint.set(x, y);
                // A touch away from every handle resizes nothing.
                activeHandle = 0;

                // A corner is chosen only when the highlight reports the point as inside the
                // rectangle. A touch outside it leaves dragState as it was.
                if (cropHandler.containsPoint(x, y))
                {
                    dragState = 1;

                    final RectF cropRect = cropHandler.getCropRect();

                    final float left = cropRect.left;
                    final float top = cropRect.top;
                    final float right = cropRect.right;
                    final float bottom = cropRect.bottom;

                    final float bottomLeftx = cropRect.left;
                    final float bottomLefty = cropRect.bottom;

                    final float bottomRightx = cropRect.right;
                    final float bottomRighty = cropRect.bottom;
                    // Corners are tested in the order bottom-right, bottom-left, top-right,
                    // top-left, so on a small rectangle the first match wins. A touch inside the
                    // rectangle but near no corner still starts state 1, with no handle.
                    if (isNearPoint(x, y, bottomRightx, bottomRighty))
                    {
                        activeHandle = 6;
                    } 
                    else if(isNearPoint(x, y, bottomLeftx, bottomLefty))
                    {
                        activeHandle = 5;
                    }
                    else if(isNearPoint(x, y, right, top))
                    {
                        activeHandle = 4;
                    }
                    else if(isNearPoint(x, y, left, top))
                    {
                        activeHandle = 3;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            {
                dragState = 0;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // Indexes 0 and 1 are the first two pointers. Points at (100,100) and (106,108)
                // are exactly 10 px apart, which is not more than 10, so the state stays as it is.
                final float pinchX = wrapper.getX(0) - wrapper.getX(1);
                final float pinchY = wrapper.getY(0) - wrapper.getY(1);

                pinchDistance = FloatMath.sqrt(pinchX * pinchX + pinchY * pinchY);
                    
                if (pinchDistance > 10.0f)
                {
                    pinchCenter.set((wrapper.getX(0) + wrapper.getX(1)) / 2.0f, 
                                    (wrapper.getY(0) + wrapper.getY(1)) / 2.0f);
                    dragState = 2;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                // The view is redrawn on every move in state 1, even when no handle is active.
                if (dragState == 1)
                {
                    if (activeHandle == 6)
                    {
                        cropHandler.resizeBottomRight(x, y);
                    }
                    else if (activeHandle == 3)
                    {
                        cropHandler.resizeTopLeft(x, y);
                    }
                    else if(activeHandle == 4)
                    {
                        cropHandler.resizeTopRight(x, y);
                    }
                    else if(activeHandle == 5)
                    {
                        cropHandler.resizeBottomLeft(x, y);
                    }
                    invalidate();
                }
                break;
            }

            default:
            {
                break;
            }
        }

        // Every event is claimed, so this view receives the rest of each gesture.
        return true;
    }
}

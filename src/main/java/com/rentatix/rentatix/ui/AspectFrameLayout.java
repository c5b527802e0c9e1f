package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AuraEngine;

/**
 * View which lays out its children to the aspect ratio of the camera frame.
 */
public class AspectFrameLayout extends ViewStackController {

    private static final AurLogger log = new AurLogger("aspectFrame");

    /**
     * Gaps around the laid-out children in the order left, top, right, bottom. onLayout rewrites
     * them, and getMargins hands out this same array, so callers see later updates.
     */
    private final int[] margins = new int[] {0, 0, 0, 0};

    /**
     * Creates instance.
     * @param context Real context (Activity).
     * @param attrs XML attributes.
     */
    public AspectFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Creates instance.
     * @param context Real context (Activity).
     * @param attrs XML attributes.
     * @param defStyle Style ID.
     */
    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Children are measured against the parent's specs, but this view's own size comes from the
     * display and ignores the specs.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final WindowManager windowService = (WindowManager)getContext()
            .getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowService.getDefaultDisplay();

        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
            }
        }
        final int displayMetricsWidth = display.getWidth();
        final int displayMetricsHeight = display.getHeight();
        // Display sides start out swapped. In debug mode they are used as they are; otherwise the
        // longer side becomes the width, so a 480x800 display measures as 800x480.
        int childWidth = displayMetricsHeight;
        int childHeight = displayMetricsWidth;
        if (AppConfig.debugMode == true) {
            childWidth = displayMetricsWidth;
            childHeight = displayMetricsHeight;
            setMeasuredDimension(childWidth, childHeight);
        }
        else {
            // the longer display side becomes the width
            if (childWidth <= childHeight) {
                final int temp = childWidth;
                childWidth = childHeight;
                childHeight = temp;
            }
        
            setMeasuredDimension(childWidth, childHeight);
        }
    }

    /**
     * Layout frame.
     * @param changed Layout has changed since last onLayout call.
     * @param left Left edge of new layout.
     * @param top Top edge of new layout.
     * @param right Right edge of new layout.
     * @param bottom Bottom edge of new layout.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        final int width = right - left;
        final int height = bottom - top;

        final AuraEngine arSession = DataManager.getInstance().getArSession();
        int cropWidth = 0;
        int cropHeight = 0;
        // In debug mode the frame's width and height are swapped to match the rotated screen axes.
        if (AppConfig.debugMode == true) {
            cropWidth = arSession.getFrameHeight();
            cropHeight = arSession.getFrameWidth();
        }
        else {
            cropWidth = arSession.getFrameWidth();
            cropHeight = arSession.getFrameHeight();
        }
        int childWidth;
        int childHeight;
        // Compares the aspect ratios by cross-multiplying instead of dividing. Example: an 800x480
        // view with a 640x480 frame gives 384000 > 307200, so the height is the limit and the
        // child is 640x480. Both frame sides must be non-zero, because each branch divides by one
        // of them.
        if (width * cropHeight > height * cropWidth)
        {
            childWidth = cropWidth * height / cropHeight;
            childHeight = height;
        }
        else
        {
            childWidth = width;
            childHeight = cropHeight * width / cropWidth;
        }
        int leftPos = 0;
        // Without these flags the child sits at 0, and all of the slack goes to the right or
        // bottom margin.
        if (AppConfig.showSplash == true) {
            leftPos = (width - childWidth) / 2;
        }
        
        int topPos = 0;
        if (AppConfig.showBanner == true) {
            topPos = (height - childHeight) / 2;
        }
        // For each axis, the two margins plus the child size equal the view size.
        margins[0] = leftPos;
        margins[1] = topPos;
        margins[2] = width - leftPos - childWidth;
        margins[3] = height - topPos - childHeight;

        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            // Every child gets the same rectangle.
            child.layout(leftPos, topPos, leftPos + childWidth, topPos + childHeight);

        }
    }

    final public int[] getMargins() {
        return margins;
    }
}

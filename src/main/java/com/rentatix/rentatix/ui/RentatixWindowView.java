/*
 * Wraps content in a modal panel. The constructor inflates a LinearLayout, sizes and centres it,
 * and adds it as the first child; after that, both addView overrides send every other child into
 * that panel, including children declared in XML. The panel fills the parent when neither screen
 * side exceeds 800 scaled pixels, and is otherwise fixed at 600 by 600 pixels. Only in that large
 * case does updateBackground put the session's last camera frame, rotated by the orientation
 * sensor, behind it. Attaching and detaching start and stop the orientation sensor.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.DeviceModel;

/**
 * Container that places its content inside a modal view.
 */
public class RentatixWindowView extends RelativeLayout
{
    private static AurLogger log = new AurLogger("RentatixWindowView");
    /** View that receives all children added after it. */
    private LinearLayout modalView;
    /** Whether the screen is large enough for a fixed-size modal view. */
    private boolean largeScreen;

    public RentatixWindowView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public RentatixWindowView(final Context context,
            final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(final Context context)
    {
        // Makes sure the panel is built only once per instance.
        if (null == modalView)
        {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so it has no layout params until the ones built below are
        // set.
        modalView = (LinearLayout) inflater.inflate(
                R.layout.rentatix_aurasmamodalview, null);

        // determine screen size
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getMetrics(metrics);

        // width of screen in scaled pixels
        final float dpWidth = metrics.widthPixels
                / metrics.scaledDensity;
        // height of screen in scaled pixels
        final float dpHeight = metrics.heightPixels
                / metrics.scaledDensity;

        RelativeLayout.LayoutParams layoutParams = null;
        // Example: 1280x800 px at scaledDensity 2 is 640x400, so the panel fills the parent;
        // 2560x1600 at 1.5 is about 1707 wide, so it gets 600x600 px.
        if (!(dpWidth > 800.0f) && !(dpHeight > 800.0f))
        {
            layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, // width
                    LayoutParams.FILL_PARENT);  // height
            largeScreen = false;
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams(
                    600, // width
                    600);  // height
            largeScreen = true;
        }
        // center on screen
        layoutParams.addRule(CENTER_IN_PARENT);
        modalView.setLayoutParams(layoutParams);

        // Has to come after largeScreen is set, because updateBackground reads it.
        updateBackground();

        // There are no children yet, so this call reaches super.addView and the panel becomes the
        // one direct child.
        addView(modalView);
        }
    }

    @Override
    public void addView(final View child, final int index,
            final android.view.ViewGroup.LayoutParams params)
    {
        // Every child after the first goes into the panel, and the requested index is ignored.
        if (getChildCount() != 0)
        {
            modalView.addView(child, params);
        }
        else
        {
            super.addView(child, index, params);
        }
    }

    @Override
    public void addView(final View child,
            final android.view.ViewGroup.LayoutParams params)
    {
        if (getChildCount() != 0)
        {
            modalView.addView(child, params);
        }
        else
        {
            super.addView(child, params);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Orientation updates run only while attached, and updateBackground reads the orientation.
        DataManager.getInstance().getOrientationSensor().startListening();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        DataManager.getInstance().getOrientationSensor().stopListening();
    }

    public final void setTitle(final CharSequence title)
    {
        // Searches the whole tree, so it finds the title text inside the inflated panel.
        final TextView titleView = findViewById(R.id.rentatix_titleBarText);
        titleView.setText(title);
    }

    public final void hideTitleBar()
    {
        findViewById(R.id.rentatix_titleBarContainer).setVisibility(GONE);
    }

    public final void updateBackground()
    {
        if (largeScreen)
        {
            final int[] rgbImage =
                    DataManager.getInstance().getArSession().getLastFrame();
            int width =
                    DataManager.getInstance().getArSession().getFrameWidth();
            int height =
                    DataManager.getInstance().getArSession().getFrameHeight();

            final DeviceModel deviceModel = DeviceModel.detectModel();
            // On low-memory devices each side is halved, so the bitmap uses only the first
            // width*height values of the frame array, read as rows of the halved width.
            if (deviceModel.isLowMemory())
            {
                width = width / 2;
                height = height / 2;
            }
    
            try
            {
                int orientation =
                        DataManager.getInstance().getOrientationSensor().getOrientation();
    
                final Bitmap image = Bitmap.createBitmap(
                        rgbImage, width, height, Bitmap.Config.RGB_565);
                // An orientation of -1 is drawn without rotation.
                if (orientation == -1)
                {
                    orientation = 0;
                }
                if (null == image)
                {
                    throw new NullPointerException("Image is null");
                }
                final Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                // Rotates by the orientation in degrees, with filtering. The new bitmap is sized
                // to fit the rotated image.
                final Bitmap rotatedBmp = Bitmap.createBitmap(
                    image, 0, 0, image.getWidth(), image.getHeight(),
                    matrix, true);
                final BitmapDrawable background = new BitmapDrawable(rotatedBmp);
                setBackgroundDrawable(background);
            }
            catch (final OutOfMemoryError e)
            {
            	// If memory runs out while building either bitmap, the background is cleared
            	// rather than left as it was.
            	setBackgroundDrawable(null);
            }
        }
    }
}

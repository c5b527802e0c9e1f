/*
 * A RelativeLayout tray driven through Controllable, switching between VISIBLE and INVISIBLE, so a
 * hidden tray keeps its space in the parent layout.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.common2.Controllable;

/**
 * getState follows AppConfig.analyticsEnabled, not the current visibility. hide hides the tray
 * and show shows it.
 */
public class HappeningTrayView extends RelativeLayout implements Controllable
{
    public HappeningTrayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HappeningTrayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    @Override
    public final int getState()
    {
        // Because this reads the flag, a tray hidden with hide still reports VISIBLE while
        // analytics is enabled.
        return AppConfig.analyticsEnabled ? VISIBLE : INVISIBLE;
    }
    @Override
    public final void hide()
    {
        this.setVisibility(INVISIBLE);
    }
    @Override
    public final void show()
    {
        this.setVisibility(VISIBLE);
    }
}

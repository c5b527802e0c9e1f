package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentatix.rentatix.common2.Controllable;

/**
 * Always visible: show shows it, hide leaves it as it is, and getState reports VISIBLE.
 */
public class ConnectivityView extends ImageView implements Controllable
{
    public ConnectivityView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    @Override
    public final void show()
    {
        this.setVisibility(VISIBLE);
    }
    @Override
    public final void hide()
    {
        // no-op
    }
    @Override
    public final int getState()
    {
        return VISIBLE;
    }
}

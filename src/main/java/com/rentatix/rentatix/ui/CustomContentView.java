package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.common2.Controllable;

/**
 * AppConfig.customOverlayLayout is used as a layout resource ID. A positive value inflates that layout into
 * this view; otherwise the view stays invisible, and show and getState follow the same test.
 */
public class CustomContentView extends RelativeLayout implements Controllable
{
    public CustomContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateContent(context);
    }

    public CustomContentView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateContent(context);
    }

    private void inflateContent(Context context)
    {
        if (AppConfig.customOverlayLayout > 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(AppConfig.customOverlayLayout, this);
        }
        else {
            this.setVisibility(INVISIBLE);
        }
    }

    @Override
    public final void show()
    {
        if (AppConfig.customOverlayLayout > 0) {
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public final void hide()
    {
        this.setVisibility(INVISIBLE);
    }
    @Override
    public final int getState()
    {
        return AppConfig.customOverlayLayout > 0 ? VISIBLE : INVISIBLE;
    }
}

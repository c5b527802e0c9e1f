/*
 * An ImageView that follows Controllable but is not hidden through it: show sets it visible, hide
 * does nothing, and getState always answers VISIBLE, whatever its actual visibility.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentatix.rentatix.common2.Controllable;

/**
 * Image view that is never hidden.
 *
 */
public class PermanentImageView extends ImageView implements Controllable
{
    public PermanentImageView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PermanentImageView(final Context context, final AttributeSet attrs,
            final int defStyle)
    {
        super(context, attrs, defStyle);
    }
    @Override
    public final void show()
    {
        this.setVisibility(VISIBLE);
    }
    @Override
    public final void hide()
    {
        //no-op
    }
	@Override
	public final int getState() {
		return VISIBLE;
	}
}

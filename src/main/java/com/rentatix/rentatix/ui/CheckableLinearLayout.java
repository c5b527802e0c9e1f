/*
 * Keeps a checked flag and folds it into the view's drawable state. setChecked and toggle store
 * the flag and call refreshDrawableState, which makes Android call onCreateDrawableState again, so
 * state-aware backgrounds redraw.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A LinearLayout with a checked state, drawn through its background's state_checked.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable
{
    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
    private boolean checked;

    public CheckableLinearLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public final void setChecked( boolean check )
    {
        this.checked = check;
        refreshDrawableState();
    }

    public final boolean isChecked()
    {
        return this.checked;
    }

    public final void toggle()
    {
        setChecked( !this.checked );
    }

    @Override
    protected int[] onCreateDrawableState( int extraSpace )
    {
        // Asks for one extra slot so that mergeDrawableStates has room to add the single checked
        // state.
        int[] state = super.onCreateDrawableState( extraSpace + 1 );

        if ( this.checked )
        {
            mergeDrawableStates( state, CHECKED_STATE );
        }

        return state;
    }
}

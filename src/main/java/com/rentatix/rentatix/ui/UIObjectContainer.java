package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rentatix.rentatix.common2.Controllable;

/**
 * State 0 makes ViewStackController.updateChildren show this container. hide hides it as GONE and
 * show shows it.
 */
public class UIObjectContainer extends RelativeLayout implements Controllable {
	public UIObjectContainer(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public UIObjectContainer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/** {@inheritDoc} */
	@Override
	public final int getState() {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public final void hide() {
		setVisibility(GONE);
	}

	/** {@inheritDoc} */
	@Override
	public final void show() {
		setVisibility(VISIBLE);
	}
}

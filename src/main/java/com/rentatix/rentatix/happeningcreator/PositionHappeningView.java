package com.rentatix.rentatix.happeningcreator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.ui.ViewStackController;

/** Custom view holding the positioning UI and the Create button */
public class PositionHappeningView extends ViewStackController {

	public PositionHappeningView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PositionHappeningView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set the enabled state of the Create button.
	 */
	public final void setCreateButtonEnabled(boolean enabled) {
		// The button is looked up on each call. The inflated layout must contain
		// rentatix_createHappeningButton, or this throws NullPointerException.
		Button button = findViewById(R.id.rentatix_createHappeningButton);
		button.setEnabled(enabled);
	}
}

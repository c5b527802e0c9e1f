/*
 * Switches the positioning tracker between moving and rotating, using the button's selected state
 * as the record of the current mode.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.View;

final class MoveRotateClickListener implements View.OnClickListener {
	
	private PositionAuraActivity activity;
	
	MoveRotateClickListener(PositionAuraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		boolean isSelected = v.isSelected();
		
		// The mode picked from the selection goes through DragMode.toggle before it reaches the
		// tracker.
		DragMode mode = isSelected ? DragMode.DRAG_MODE_ROTATING : DragMode.DRAG_MODE_MOVING;
		
		activity.tracker.setDragMode(DragMode.toggle(mode));
		
		// Flipping the selection keeps it in step with the mode for the next tap.
		v.setSelected(!isSelected);
	}
}

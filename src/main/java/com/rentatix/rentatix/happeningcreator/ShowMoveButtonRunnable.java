/*
 * Runs on the UI thread once tracking reports that the augmentation started. It enables Create
 * and, only for a ModelAGF target that is not fixed to a plane, reveals the move/rotate button.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.View;
import android.widget.ImageButton;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AugmentationType;

final class ShowMoveButtonRunnable implements Runnable {
	
	private PositionAuraActivity activity;
	
	ShowMoveButtonRunnable(PositionAuraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.happeningView.setCreateButtonEnabled(true);

		// Other targets leave the button's visibility unchanged.
		if (activity.augManager.getTarget().getType() == AugmentationType.ModelAGF &&
				!activity.augManager.getTarget().isFixToPlane()) {
			ImageButton moveButton = activity.findViewById(R.id.rentatix_moveRotateButton);

			moveButton.setVisibility(View.VISIBLE);
		}
	}
}

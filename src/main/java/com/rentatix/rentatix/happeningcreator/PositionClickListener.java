package com.rentatix.rentatix.happeningcreator;

import android.app.Activity;
import android.view.View;

import com.rentatix.rentatix.R;

final class PositionClickListener implements View.OnClickListener {

	// The containing activity to modify the tracker and associated aura data.
	private PositionAuraActivity activity;

	/**
	 * Creates the listener for a specific activity.
	 *
	 * @param activityParam
	 *            The owner activity to handle with the callback.
	 */
	PositionClickListener(final PositionAuraActivity activityParam) {
		this.activity = activityParam;
	}

	@Override
	public final void onClick(final View arg0) {

		// Disable editing while the position is read.
		this.activity.happeningView.setCreateButtonEnabled(false);

		double[] coords = this.activity.tracker.getFixedAugmentationCornersScaled();

		if (coords == null) {
			// With no corners, editing is re-enabled and the activity stays open so the user can
			// try again.
			this.activity.showDialog(R.string.rentatix_error_dialog);
			this.activity.happeningView.setCreateButtonEnabled(true);

		} else {

			// The position is stored only when the corners are non-null, and the activity then
			// finishes with RESULT_OK.
			this.activity.augManager.setPosition(coords);

			this.activity.setResult(Activity.RESULT_OK);

			this.activity.finish();
		}

	}

}

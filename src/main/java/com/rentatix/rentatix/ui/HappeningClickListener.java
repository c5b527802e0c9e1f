/*
 * Handles a tap on the happening item. If there is no recent location fix, the error dialog exists
 * and it is not already showing, the dialog is shown and the slider stays where it is. In every
 * other case, including a dialog that is already open, the type slider moves to 47.
 */
package com.rentatix.rentatix.ui;

import android.view.View;

import com.rentatix.rentatix.application.DataManager;

final class HappeningClickListener implements View.OnClickListener {
	private TakePictureView view;

	HappeningClickListener(TakePictureView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View aView) {
		boolean cancel = false;
		if (!DataManager.getInstance().getLocationSensor().hasRecentFix() && view.locationErrorDialog != null) {
			if (!view.locationErrorDialog.isShowing()) {
				view.locationErrorDialog.show();
				cancel = true;
			}
		}

		if (!cancel) {
			view.typeSlider.setProgress(47);
		}
	}
}

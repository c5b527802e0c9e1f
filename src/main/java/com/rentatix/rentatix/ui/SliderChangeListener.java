/*
 * Snaps the type slider to one of two positions and keeps the info text in step. When the user
 * drags below half the maximum, the slider goes to 3. At or above half it goes to 47, unless the
 * location check shows the error dialog. Calls made from code, including these snaps, only update
 * the text: 3 shows the anywhere text and any other value shows the happening text.
 */
package com.rentatix.rentatix.ui;

import android.widget.SeekBar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

final class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
	private TakePictureView view;

	SliderChangeListener(TakePictureView view) {
		this.view = view;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// If the maximum were 50, half would be 25: a drag to 10 snaps to 3 and a drag to 30
			// snaps to 47.
			if (progress < seekBar.getMax() / 2) {
				seekBar.setProgress(3);
			} else {
				boolean cancel = false;
				if (!DataManager.getInstance().getLocationSensor().hasRecentFix() && view.locationErrorDialog != null) {
					if (!view.locationErrorDialog.isShowing()) {
						view.locationErrorDialog.show();
						cancel = true;
					}
				}

				if (!cancel) {
					seekBar.setProgress(47);
				}
			}
		} else {
			// The setProgress calls above come back here with fromUser false, so each snap also
			// updates the text.
			if (view.infoText != null)
				view.infoText.setText(
						progress == 3 ? R.string.rentatix_AnywhereCreationInfo : R.string.rentatix_HappeningCreationInfo);
		}
	}
}

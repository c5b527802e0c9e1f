package com.rentatix.rentatix.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.PreferenceEditor;
import com.rentatix.rentatix.happeningcreator.HappeningCreatorState;
import com.rentatix.rentatix.trackingar.CameraFeed;

final class CameraClickListener implements View.OnClickListener {
	final TakePictureView view;

	CameraClickListener(TakePictureView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Disabled at once so a second tap cannot start another capture. Nothing here enables it
		// again.
		view.cameraButton.setClickable(false);
		if (view.camera != null) {
			if (view.typeSlider != null) {
				int progress = view.typeSlider.getProgress();
				// Progress 3 is the anywhere position. The saved type is 0
				// for anywhere and 1 otherwise, and setup reads it back.
				HappeningCreatorState.getInstance().setAnywhere(progress == 3);
				SharedPreferences prefs = DataManager.getInstance().getPreferences();
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("lastAuraType", progress == 3 ? 0 : 1);
				PreferenceEditor.commit(edit);
			}
			CameraFeed.autoFocus(new AutoFocusListener(this));
		} else {
			// Without a camera the capture action runs at most once and is then cleared.
			if (view.captureAction != null)
				view.captureAction.run();
			view.captureAction = null;
		}
	}
}

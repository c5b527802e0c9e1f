/*
 * Handles the media tab on SelectAugmentationActivity by switching the tab highlight and opening
 * the photo-or-video choice dialog.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.View;

final class MediaChooserClickListener implements View.OnClickListener {
	
	private SelectAugmentationActivity activity;
	
	MediaChooserClickListener(SelectAugmentationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Passing false selects the Android tab and deselects the first tab.
		activity.setTabSelected(false);
		// Photo / video choice dialog
		activity.showDialog(SelectAugmentationActivity.DIALOG_MEDIA_CHOICE);
	}
}

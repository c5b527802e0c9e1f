package com.rentatix.rentatix.happeningcreator;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {

	/** The activity to update. */
	private AddNameAndChannelActivity activity;

	/** @param activityParam The activity to read from and write to. */
	SaveClickListener(final AddNameAndChannelActivity activityParam) {
		this.activity = activityParam;
	}

	@Override
	public final void onClick(final View newChannelBanner) {

		// Dialogs are removed first. The description is cleared before refreshChannelSelection so
		// the refresh sees it as null.
		this.activity.removeDialogs();

		// Clear the description and refresh the channel selection.
		this.activity.namingState.setDescription(null);
		this.activity.refreshChannelSelection();
	}

}

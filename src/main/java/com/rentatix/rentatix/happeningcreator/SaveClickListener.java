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

		// Dialogs are removed first. The channel id is cleared before refreshChannelSelection so
		// the refresh sees it as null and falls back to the last channel.
		this.activity.removeDialogs();
		this.activity.setSelectedTab(2);

		// Clear the channel id and refresh the channel selection.
		this.activity.namingState.setChannelId(null);
		this.activity.refreshChannelSelection();
	}

}

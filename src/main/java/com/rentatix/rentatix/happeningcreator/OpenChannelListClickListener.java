package com.rentatix.rentatix.happeningcreator;

import android.content.Intent;
import android.view.View;

final class OpenChannelListClickListener implements View.OnClickListener {

	/**
	 * The containing activity to launch to get this channel.
	 */
	private AddNameAndChannelActivity activity;

	/**
	 * @param activityParam The activity to run code with when clicking.
	 */
	OpenChannelListClickListener(final AddNameAndChannelActivity activityParam) {
		this.activity = activityParam;
	}

	@Override
	public final void onClick(final View v) {

		Intent existingChannelIntent = new Intent(this.activity, ExistingChannelActivity.class);
		// Request code 3 must match the code the activity checks in onActivityResult.
		this.activity.startActivityForResult(existingChannelIntent, 3);
	}

}

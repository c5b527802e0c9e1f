package com.rentatix.rentatix.happeningcreator;

import android.content.Intent;
import android.view.View;

/** Start new activity to add channel if user clicks "add channel" button*/
final class AddChannelClickListener implements View.OnClickListener {
	private AddNameAndChannelActivity activity;
	
	AddChannelClickListener(AddNameAndChannelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, AddChannelActivity.class);
		// Request code 4 identifies the add-channel result when AddNameAndChannelActivity gets it
		// back.
		activity.startActivityForResult(intent, 4);
	}
}

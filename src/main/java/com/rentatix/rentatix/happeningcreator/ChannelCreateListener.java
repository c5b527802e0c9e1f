/*
 * Handles the result of creating a channel on behalf of AddChannelSubmitListener's activity. On
 * success it returns the new channel's id to the caller as the "CHANNEL_ID" extra with RESULT_OK
 * and finishes. On failure it reopens the form for another attempt.
 */
package com.rentatix.rentatix.happeningcreator;

import android.app.Activity;
import android.content.Intent;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

final class ChannelCreateListener implements ActionCallback {

	/** The creator. */
	private AddChannelSubmitListener owner;

	/** Create a new listener. */
	ChannelCreateListener(final AddChannelSubmitListener ownerParam) {
		this.owner = ownerParam;
	}

	@Override
	public final void onSuccess(final DataManagerAction action, final Object resultObject) {
		// The result must be a Channel, or this cast throws.
		Channel newChannel = (Channel) resultObject;
		Intent resultIntent = new Intent();
		resultIntent.putExtra("CHANNEL_ID", newChannel.getChannelId());

		// Clear the pending request when finished.
		this.owner.activity.pendingTask = null;
		// The pending task is cleared before the progress dialog with id 0 is dismissed.
		this.owner.activity.dismissDialog(0);

		this.owner.activity.setResult(Activity.RESULT_OK, resultIntent);
		this.owner.activity.finish();
	}

	@Override
	public final void onFailure(final DataManagerAction action, final ErrorMessage errorCode) {
		// Allow the user to resubmit so he can try a different channel instead.
		this.owner.activity.dismissDialog(0);
		this.owner.activity.pendingTask = null;
		this.owner.activity.saveButton.setEnabled(true);
		// The error code itself is used as the dialog id, so the activity must be able to create a
		// dialog for each code.
		this.owner.activity.showDialog(errorCode.getCode());
	}

}

/*
 * Delivers the outcome of a channel request to AddNameAndChannelActivity. A returned channel is
 * handed to the activity's name view. A null channel and a failed request both show the same
 * channel-download error dialog.
 */
package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * Called when a channel request completes.
 */
final class ChannelCallback implements ActionCallback<Channel> {
	
	private AddNameAndChannelActivity activity;
	
	ChannelCallback(AddNameAndChannelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(DataManagerAction<Channel> action, Channel channel) {
		// A success that carries no channel is treated exactly like a failure.
		if (channel != null) {
			activity.nameView.setChannel(channel);
		} else {
			activity.showDialog(R.string.rentatix_errorDownloadingChannels);
		}
	}

	@Override
	public final void onFailure(DataManagerAction<Channel> action, ErrorMessage message) {
		activity.showDialog(R.string.rentatix_errorDownloadingChannels);
	}
}

package com.rentatix.rentatix.happeningcreator;

import android.app.ProgressDialog;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;

import java.util.List;

/**
 * Loads all dynamically-loaded properties of the existing channel activity.
 */
public final class ChannelLoader {

	final ExistingChannelActivity activity;

	DataManagerAction<List<Channel>> pendingRequest;

	final ProgressDialog progressDialog;

	/** Create the new object. */
	public ChannelLoader(final ExistingChannelActivity activityParam) {
		this.activity = activityParam;
		this.pendingRequest = null;

		// prepare the progress dialog
		this.progressDialog = new ProgressDialog(activityParam);
		String waitMessage = activityParam.getResources().getString(R.string.rentatix_wait_message);
		this.progressDialog.setMessage(waitMessage);
		// Each loader installs a fresh ChannelListAdapter on the activity, replacing any earlier
		// one.
		this.activity.adapter = new ChannelListAdapter(this.activity);
	}

	/** Load the channel list dynamically. */
	public final void load() {
		// The dialog is shown before the request starts; ChannelListListener dismisses it when the
		// request completes.
		this.progressDialog.show();
		try {		
			ChannelListListener listener = new ChannelListListener(this);
			// The request is kept so ChannelListListener can ignore responses from any earlier
			// request.
			this.pendingRequest = ExistingChannelActivity.createMyChannelsRequest(listener);
			DataManager.getInstance().runRequest(this.pendingRequest);
		} catch (InterruptedException e) {
			// Interrupted before the request could be created; nothing is loaded.
			this.progressDialog.dismiss();
		}
	}

}

/*
 * Receives the response to ChannelLoader's request for the user's channels. A response is applied
 * only when its action is the loader's current pendingRequest. On success it replaces the
 * activity's channel list and refreshes the adapter. Both outcomes dismiss the progress dialog if
 * it is showing.
 */
package com.rentatix.rentatix.happeningcreator;

import java.util.List;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

final class ChannelListListener implements ActionCallback {

	/** The loader awaiting a response. */
	private ChannelLoader owner;

	/** Creates with the given owner. */
	ChannelListListener(final ChannelLoader owningLoader) {
		this.owner = owningLoader;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(final DataManagerAction action, final Object result) {
		List<Channel> channels = (List<Channel>) result;
		// This is an identity check: a response for an action other than the current
		// pendingRequest is ignored.
		if (action == this.owner.pendingRequest) {

			// Show the loaded channels and remove the loading spinner.
			this.owner.activity.channels.clear();
			this.owner.activity.channels.addAll(channels);
			// The adapter is attached here, so the list shows only once the first load succeeds.
			this.owner.activity.setListAdapter(this.owner.activity.adapter);
			this.owner.activity.adapter.notifyDataSetChanged();
			if (this.owner.progressDialog.isShowing()) {
				this.owner.progressDialog.dismiss();
			}
		}
	}

	@Override
	public final void onFailure(final DataManagerAction action, final ErrorMessage errorCode) {
		// On failure the channel list is left as it was.
		if (action == this.owner.pendingRequest) {

			// Remove the loading spinner.
			if (this.owner.progressDialog.isShowing()) {
				this.owner.progressDialog.dismiss();
			}
		}
	}

}

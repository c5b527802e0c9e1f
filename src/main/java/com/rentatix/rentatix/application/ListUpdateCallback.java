/*
 * Chains channel-list requests for a LocationSyncManager. A non-empty result from the request the
 * manager currently holds replaces that request with a new ChannelListRequest built from the
 * result and this callback, then runs it. An empty result or a failure clears the request and ends
 * the chain.
 */
package com.rentatix.rentatix.application;

import java.util.List;

import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ChannelListRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

final class ListUpdateCallback implements ActionCallback<List<String>>
{
	private LocationSyncManager owner;
	
	ListUpdateCallback(LocationSyncManager owner) {
		this.owner = owner;
	}

	@Override public final void onSuccess(DataManagerAction<List<String>> request, List<String> resultMessage) {
		// Clearing the request here makes the check below return, so an empty list stops the
		// chain.
		if (resultMessage.isEmpty())
			owner.channelListRequest = null;
		
		// Only continue if this is still the current request
		if (null == owner.channelListRequest || owner.channelListRequest != request)
			return;

		// Storing the new request before running it lets the identity check accept its result.
		owner.channelListRequest = new ChannelListRequest(resultMessage, this);
		DataManager.getInstance().runRequest(owner.channelListRequest);
	}

	@Override public final void onFailure(DataManagerAction<List<String>> request, ErrorMessage msg) {
		// Clearing channelListRequest lets RetryListCallback start a new chain on its next success.
		owner.channelListRequest = null;
	}
}

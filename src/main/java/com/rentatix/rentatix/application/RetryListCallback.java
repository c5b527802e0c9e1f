/*
 * Handles results of a LocationSyncManager location request. On success it resets the pending
 * request and, if the result is non-empty and no channel-list chain is active, starts a
 * ChannelListRequest. On failure of the current request it resets that request and posts a
 * ReconnectTask to resend the last location after 10 seconds.
 */
package com.rentatix.rentatix.application;

import java.util.List;

import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ChannelListRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

final class RetryListCallback implements ActionCallback<List<String>>
{
	final LocationSyncManager owner;
	
	RetryListCallback(LocationSyncManager owner) {
		this.owner = owner;
	}

	@Override public final void onSuccess(DataManagerAction<List<String>> request, List<String> resultMessage) {
		// Clear pending request
		LocationSyncManager.resetRequest(owner);
		
		// Execute new action
		if (!resultMessage.isEmpty() && null == owner.channelListRequest) {
			owner.channelListRequest = new ChannelListRequest(resultMessage, owner.channelListener);
			DataManager.getInstance().runRequest(owner.channelListRequest);
		}
	}

	@Override
	public final void onFailure(DataManagerAction<List<String>> request, ErrorMessage msg) {
		// The identity check ignores failures from requests that have already been replaced or
		// reset, so stale failures schedule no retry.
		if (null != owner.request && request == owner.request) {
			// Clear pending request
			LocationSyncManager.resetRequest(owner);
			
			// Schedule new action
			DataManager.getInstance().getMainHandler().postDelayed(new ReconnectTask(this), 10000L);
		}
	}
}

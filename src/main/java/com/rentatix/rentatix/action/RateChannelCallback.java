/*
 * Completes ChannelRateRequest. Any successful reply starts a world sync and reports the rated
 * channel's ID, ignoring the body; errors pass through as their progress code.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.application.WorldSyncManager;
import com.rentatix.rentatix.network2.DownloadCallback;

final class RateChannelCallback implements DownloadCallback {

	private ChannelRateRequest action;

	RateChannelCallback(ChannelRateRequest action) {
		this.action = action;
	}

	@Override
	public final void onError(int progress) {
		this.action.failWith(progress);
	}

	@Override
	public final void onResult(Object result) {
		WorldSyncManager.start();

		this.action.notifySuccess(this.action.channelId);
	}

}

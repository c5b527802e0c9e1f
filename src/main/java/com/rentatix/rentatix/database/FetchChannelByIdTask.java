/*
 * Looks up one channel by id in the channel store and delivers it, or an error if the lookup
 * throws.
 */
package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.network2.DownloadCallback;

final class FetchChannelByIdTask implements Runnable
{
	private DatabaseManager manager;
	private String channelId;
	private DownloadCallback callback;
	
	FetchChannelByIdTask(DatabaseManager manager, String channelId, DownloadCallback callback)
	{
		this.manager = manager;
		this.channelId = channelId;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			final Channel channel = (Channel)this.manager.channelStore.getById(this.channelId);
			// An unknown id yields null from getById, as insertChannels relies on, so null can be
			// delivered.
			DatabaseManager.deliverResult(this.callback, channel);
		}
		catch (Exception e)
		{
			DatabaseManager.deliverError(this.callback);
		}
	}
}

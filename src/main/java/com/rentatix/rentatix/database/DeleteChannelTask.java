/*
 * Deletes one channel through the channel store's deleteById and passes its boolean result, or an
 * error on any exception, to the callback.
 */
package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

final class DeleteChannelTask implements Runnable
{
	private DatabaseManager manager;
	private String channelId;
	private DownloadCallback callback;
	
	DeleteChannelTask(DatabaseManager manager, String channelId)
	{
		this.manager = manager;
		this.channelId = channelId;
		// The constructor takes no callback, so this field stays null.
		this.callback = null;
	}

	@Override
	public final void run()
	{
		try
		{
			boolean deleted = this.manager.channelStore.deleteById(this.channelId);
			DatabaseManager.deliverResult(this.callback, deleted);
		}
		catch (Exception e)
		{
			DatabaseManager.deliverError(this.callback);
		}
	}
}

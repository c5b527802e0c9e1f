package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

final class UpdateChannelsTask implements Runnable
{
	private DatabaseManager manager;
	private Iterable channels;
	private DownloadCallback callback;
	
	UpdateChannelsTask(DatabaseManager manager, Iterable channels, DownloadCallback callback)
	{
		this.manager = manager;
		this.channels = channels;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			// Success is reported with a null result, so receivers must not expect a value.
			this.manager.auraStore.removeLinksByIds(this.channels);
			DatabaseManager.deliverResult(this.callback, null);
		}
		catch (Exception e)
		{
			DatabaseManager.deliverError(this.callback);
		}
	}
}

/*
 * Runs the channel store's applyManifest on a parsed manifest and hands the ids of new or changed
 * channels to the callback.
 */
package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

final class ApplyManifestTask implements Runnable
{
	private DatabaseManager manager;
	private ChannelsResponse manifest;
	private DownloadCallback callback;
	
	ApplyManifestTask(DatabaseManager manager, ChannelsResponse manifest, DownloadCallback callback)
	{
		this.manager = manager;
		this.manifest = manifest;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			final List<String> updatedIds = this.manager.channelStore.applyManifest(this.manifest);
			DatabaseManager.deliverResult(this.callback, updatedIds);
		}
		catch (Exception e)
		{
			// Any exception, including a database failure inside applyManifest, is reduced to this
			// error report.
			DatabaseManager.deliverError(this.callback);
		}
	}
}

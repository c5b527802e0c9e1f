/*
 * Saves channels via the channel store, applies session subscription overrides to them, and
 * delivers the same list.
 */
package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.Collection;
import java.util.List;

final class SaveListTask implements Runnable
{
	private DatabaseManager manager;
	private List channels;
	private DownloadCallback callback;
	
	SaveListTask(DatabaseManager manager, List channels, DownloadCallback callback)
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
			// Existing channels in this list are replaced by the merged stored instances, so the
			// list must allow set.
			this.manager.channelStore.saveResultList(this.channels);
			this.manager.channelStore.applySubscriptionOverrides((Collection) this.channels);
			DatabaseManager.deliverResult(this.callback, this.channels);
		}
		catch (Exception e)
		{
			DatabaseManager.deliverError(this.callback);
		}
	}
}

/*
 * Removes the given link ids through the aura store and signals completion with a null result, or
 * an error if any exception is thrown.
 */
package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

final class RemoveLinksTask implements Runnable
{
	private DatabaseManager manager;
	private Iterable linkIds;
	private DownloadCallback callback;
	
	RemoveLinksTask(DatabaseManager manager, Iterable linkIds, DownloadCallback callback)
	{
		this.manager = manager;
		this.linkIds = linkIds;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			this.manager.auraStore.removeLinksByIds(this.linkIds);
			DatabaseManager.deliverResult(this.callback, null);
		}
		catch (Exception e)
		{
			DatabaseManager.deliverError(this.callback);
		}
	}
}

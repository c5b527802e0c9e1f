/*
 * Reads all link ids and world ids from the aura store and delivers them as one android Pair, link
 * ids first.
 */
package com.rentatix.rentatix.database;

import android.util.Pair;

import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

final class FetchPairTask implements Runnable
{
	private DatabaseManager manager;
	private DownloadCallback callback;
	
	FetchPairTask(DatabaseManager manager, DownloadCallback callback)
	{
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void run()
	{
		try
		{
			final List linkIds = this.manager.auraStore.getAllLinkIds();
			final List worldIds = this.manager.auraStore.getWorldIds();
			Pair pair = new Pair(linkIds, worldIds);
			DatabaseManager.deliverResult(this.callback, pair);
		}
		catch (Exception e)
		{
			// Any exception in either read sends only an error, and no partial pair is delivered.
			DatabaseManager.deliverError(this.callback);
		}
	}
}

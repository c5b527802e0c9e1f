/*
 * Loads the auras from the aura store's getSuperChannelAuras and delivers that list to the
 * callback; any exception is reported to the same callback as an error.
 */
package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

final class FetchAurasTask implements Runnable
{
	private DatabaseManager manager;
	private DownloadCallback callback;
	
	FetchAurasTask(DatabaseManager manager, DownloadCallback callback)
	{
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			final List<Aura> aurasList = this.manager.auraStore.getSuperChannelAuras();
			DatabaseManager.deliverResult(this.callback, aurasList);
		}
		catch (Exception e)
		{
			DatabaseManager.deliverError(this.callback);
		}
	}
}

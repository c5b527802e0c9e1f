/*
 * Reads the link ids recorded for one aura id from the aura store and delivers the list to the
 * callback, or delivers an error when any exception is thrown.
 */
package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

final class FetchLinkIdsTask implements Runnable
{
	private DatabaseManager manager;
	private String auraId;
	private DownloadCallback callback;
	
	FetchLinkIdsTask(DatabaseManager manager, String auraId, DownloadCallback callback)
	{
		this.manager = manager;
		this.auraId = auraId;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			final List<String> linkIds = this.manager.auraStore.getLinkIdsForAura(this.auraId);
			DatabaseManager.deliverResult(this.callback, linkIds);
		}
		catch (Exception e)
		{
			DatabaseManager.deliverError(this.callback);
		}
	}
}

/*
 * Delivers one list: the creator's auras from getAurasByCreator, a null entry, then those from
 * getOtherCreatorAuras; any exception reports an error.
 */
package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

final class FetchMergedTask implements Runnable
{
	private DatabaseManager manager;
	private String creatorName;
	private DownloadCallback callback;
	
	FetchMergedTask(DatabaseManager manager, String creatorName, DownloadCallback callback)
	{
		this.manager = manager;
		this.creatorName = creatorName;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			// This returned list is extended in place.
			final List aurasList = this.manager.auraStore.getAurasByCreator(this.creatorName);
			// a null entry separates the two groups
			aurasList.add(null);
			// With no auras in the first group, the null sits at index 0.
			aurasList.addAll(this.manager.auraStore.getOtherCreatorAuras(this.creatorName));
			DatabaseManager.deliverResult(this.callback, aurasList);
		}
		catch (Exception e)
		{
			DatabaseManager.deliverError(this.callback);
		}
	}
}

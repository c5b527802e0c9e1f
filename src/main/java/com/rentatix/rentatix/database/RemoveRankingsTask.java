/*
 * Removes the rankings of the given channel ids for one kind via the channel store and passes the
 * boolean outcome to the callback.
 */
package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

final class RemoveRankingsTask implements Runnable
{
	private DatabaseManager manager;
	private Iterable ids;
	private RankKind kind;
	private DownloadCallback callback;
	
	RemoveRankingsTask(DatabaseManager manager, Iterable ids, RankKind kind)
	{
		this.manager = manager;
		this.ids = ids;
		this.kind = kind;
		// No callback is taken by the constructor, so it is always null.
		this.callback = null;
	}

	@Override
	public final void run()
	{
		try
		{
			// removeRankings removes the rankings of these ids for the kind.
			boolean success = this.manager.channelStore.removeRankings(this.ids, this.kind);
			DatabaseManager.deliverResult(this.callback, success);
		}
		catch (Exception e)
		{
			DatabaseManager.deliverError(this.callback);
		}
	}
}

package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Worker to add rankings of one kind for a set of channel ids.
 */
final class AddRankingsTask implements Runnable {
	/** The parent database manager. */
	private DatabaseManager host;

    /** The channel ids to rank. */
    private Iterable ids;
    
	/** The kind of ranking to add. */
	private RankKind filter;
	
	/** The callback function.  Always {@code null} here. */
	private DownloadCallback callback;
	
	/**
	 * Constructs the worker.  Creates a task with a null callback.
	 *
	 * @param manager the {@code DatabaseManager} making the request.
	 * @param channels the channel ids to rank.
	 * @param kind the kind of ranking to add.
	 */
	AddRankingsTask(DatabaseManager manager, Iterable channels, 
			RankKind kind) {
		host = manager;
		ids = channels;
		filter = kind;
		// No constructor takes a callback, so both the result and any failure are reported with a
		// null callback.
		callback = null;
	}

	@Override
	public final void run() {
		// The Boolean comes straight from the store. An exception from deliverResult also falls
		// through to deliverError.
		try {
			boolean result = host.channelStore.addRankings(ids, filter);
			DatabaseManager.deliverResult(callback, result);
		} catch (Exception e) {
			DatabaseManager.deliverError(callback);
		}
	}
}

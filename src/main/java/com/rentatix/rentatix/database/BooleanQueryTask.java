package com.rentatix.rentatix.database;

import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Worker for multiple-value queries against the channels table.
 * For example, when asking about a set of link codes.
 */
final class BooleanQueryTask implements Runnable {
	/** The parent database manager. */
	private DatabaseManager host;

    /** The set of IDs to check. */
    private Iterable ids;
    
	/** The type of subscription required. */
	private RankKind filter;
	
	/** The callback function.  Always {@code null} here. */
	private DownloadCallback callback;
	
	/**
	 * Constructs the worker.  Creates a task with a null callback.
	 *
	 * @param manager the {@code DatabaseManager} making the request.
	 * @param channels the channels/ids to check.
	 * @param check the type of channel sought.
	 */
	BooleanQueryTask(DatabaseManager manager, Iterable channels, 
			RankKind check) {
		host = manager;
		ids = channels;
		filter = check;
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

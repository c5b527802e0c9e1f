package com.rentatix.rentatix.database;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Deferred operation to save a {@code UsageEvent} to the database,
 * and pick up the corresponding result.
 */
final class InsertUsageTask implements Runnable {
	/** The database manager that created the task. */
	private DatabaseManager host;
	
	/** The usage event to insert. */
	private UsageEvent usage;
	
	/** The callback to notify about the result. */
	private DownloadCallback callback;
	
	/**
	 * Creates the task.
	 * 
	 * @param manager the {@code DatabaseManager} that created the request.
	 * @param used the {@code UsageEvent} to insert.
	 * @param ready the callback object to notify about the result.
	 */
	InsertUsageTask(DatabaseManager manager, UsageEvent used, DownloadCallback ready) {
		host = manager;
		usage = used;
		callback = ready;
	}

	@Override
	public final void run() {
		// The store's Boolean is forwarded as-is, with no null check. An exception from
		// deliverResult also triggers deliverError.
		try {
			Boolean result = host.usageStore.insertUsage(usage);
			DatabaseManager.deliverResult(callback, result);
		} catch (Exception e) {
			DatabaseManager.deliverError(callback);
		}
	}

}

package com.rentatix.rentatix.database;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

/**
 * Deferred operation to retrieve the pending usage list.
 */
final class ListFetchTask implements Runnable {
	/** The data manager that requested the pending list. */
	private DatabaseManager host;
	
	/** The callback to notify with the list. */
	private DownloadCallback callback;

	/**
	 * Creates the task.
	 * 
	 * @param manager the {@code DatabaseManager} that made the request.
	 * @param responder the {@code DownloadCallback} to notify with the list.
	 */
	ListFetchTask(DatabaseManager manager, DownloadCallback responder) {
		host = manager;
		callback = responder;
	}

	@Override
	public final void run() {
		// An exception thrown while notifying the result also reaches the catch, so the callback
		// may be told of a failure after a result.
		try {
			List<UsageEvent> pending = host.usageStore.loadErrors();
			DatabaseManager.deliverResult(callback, pending);
		} catch (Exception e) {
			DatabaseManager.deliverError(callback);
		}
	}
}

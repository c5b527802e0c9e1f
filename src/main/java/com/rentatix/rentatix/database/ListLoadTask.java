package com.rentatix.rentatix.database;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

/**
 * Worker to load the full usage list.
 */
final class ListLoadTask implements Runnable {
	/** The parent database manager. */
	private DatabaseManager host;
	
	/** The callback function. */
	private DownloadCallback callback;

	/**
	 * Constructs the worker.
	 * 
	 * @param manager the {@code DatabaseManager} making the request.
	 * @param responder callback function to invoke.
	 */
	ListLoadTask(DatabaseManager manager, DownloadCallback responder) {
		host = manager;
		callback = responder;
	}

	@Override
	public final void run() {
		// This loads the stored usage history, unlike ListFetchTask, which loads the error log.
		try {
			List<UsageEvent> results = host.usageStore.loadHistory();
			DatabaseManager.deliverResult(callback, results);
		} catch (Exception e) {
			DatabaseManager.deliverError(callback);
		}
	}

}

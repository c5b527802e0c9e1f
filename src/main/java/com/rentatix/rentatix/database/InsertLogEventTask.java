package com.rentatix.rentatix.database;

import com.rentatix.rentatix.augmentationevents.LogEvent;
import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * A worker task to record a {@code LogEvent} and report the result.
 */
final class InsertLogEventTask implements Runnable {
	/** The database manager making the call. */
	private DatabaseManager host;
	
	/** The event to record. */
	private LogEvent event;
	
	/** The callback to pass the result to. */
	private DownloadCallback callback;
	
	/**
	 * Creates the task.
	 * 
	 * @param manager the {@code DatabaseManager} that issued the query.
	 * @param observed the event to record.
	 * @param responder the callback to notify about the result.
	 */
	InsertLogEventTask(DatabaseManager manager, LogEvent observed, 
			DownloadCallback responder) {
		host = manager;
		event = observed;
		callback = responder;
	}

	@Override
	public final void run() {
		// The Boolean from insertLogEvent is passed through unchanged. An exception inside
		// deliverResult also sends deliverError.
		try {
			Boolean result = host.usageStore.insertLogEvent(event);
			DatabaseManager.deliverResult(callback, result);
		} catch (Exception e) {
			DatabaseManager.deliverError(callback);
		}
	}

}

package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Deferred operation to find a {@code Channel} in the database.
 */
final class ChannelLookupTask implements Runnable {
	/** The database manager that made the request. */
	private DatabaseManager host;
	
	/** The username whose default channel is sought. */
	private String username;

	/** The callback to notify about the result. */
	private DownloadCallback callback;
	
	/**
	 * Creates the task.
	 * 
	 * @param manager the {@code DatabaseManager} that made the request.
	 * @param id the username whose default Channel is desired.
	 * @param responder the {@code DownloadCallback} for notification.
	 */
	ChannelLookupTask(DatabaseManager manager, String id, 
			DownloadCallback responder) {
		host = manager;
		username = id;
		callback = responder;
	}

	@Override
	public final void run() {
		// An exception thrown by deliverResult itself also lands in the catch, so the callback can
		// see a result and then a failure.
		try {
			Channel chan = host.channelStore.findDefaultChannel(username);
			DatabaseManager.deliverResult(callback, chan);
		} catch (Exception e) {
			DatabaseManager.deliverError(callback);
		}
	}

}

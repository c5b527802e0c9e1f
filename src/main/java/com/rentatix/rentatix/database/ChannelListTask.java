package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

/**
 * Deferred operation to obtain a list of {@code Channel} objects from the database.
 */
final class ChannelListTask implements Runnable {
	/** The database manager that issued the request. */
	private DatabaseManager host;
	
	/** The type of subscription sought. */
	private RankKind filter;
	
	/** The callback to notify about the result. */
	private DownloadCallback callback;

	/**
	 * Creates the task.
	 * 
	 * @param manager the {@code DatabaseManager} that made the request.
	 * @param forTypes the type of channels sought.
	 * @param responder the {@code DownloadCallback} for notification.
	 */
	ChannelListTask(DatabaseManager manager, RankKind forTypes, 
			DownloadCallback responder) {
		host = manager;
		filter = forTypes;
		callback = responder;
	}
	
	@Override
	public final void run() {
		// The filter goes to the store unchanged. If deliverResult throws, the same callback then
		// also gets deliverError.
		try {
			List<Channel> subscriptions = host.channelStore.loadRankedChannels(filter);
			DatabaseManager.deliverResult(callback, subscriptions);
		} catch (Exception e) {
			DatabaseManager.deliverError(callback);
		}
	}
}

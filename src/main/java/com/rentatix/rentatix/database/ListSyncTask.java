package com.rentatix.rentatix.database;

/**
 * Worker task to sync two lists in the channel store.
 */
final class ListSyncTask implements Runnable {
	/** The parent database manager. */
	private DatabaseManager host;
	
	/** Ids of channels to mark subscribed. */
	private Iterable left;
	
	/** Ids of channels to mark unsubscribed. */
	private Iterable right;
	
	/**
	 * Constructs the worker.
	 * 
	 * @param manager the parent database manager.
	 * @param subscribed ids of channels to mark subscribed.
	 * @param unsubscribed ids of channels to mark unsubscribed.
	 */	
	ListSyncTask(DatabaseManager manager, Iterable subscribed, Iterable unsubscribed) {
		host = manager;
		left = subscribed;
		right = unsubscribed;
	}

	@Override
	public final void run() {
		// Failures are swallowed, so a partial sync leaves no trace for the caller.
		try {
			host.channelStore.setSubscriptions(left, right);
		} catch (Exception e) {
			//Failures are ignored.
		}
	}

}

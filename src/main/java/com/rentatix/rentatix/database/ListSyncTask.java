package com.rentatix.rentatix.database;

/**
 * Worker task to sync two lists in the channel store.
 */
final class ListSyncTask implements Runnable {
	/** The parent database manager. */
	private DatabaseManager host;
	
	/** The first list. */
	private Iterable left;
	
	/** The second list. */
	private Iterable right;
	
	/**
	 * Constructs the worker.
	 * 
	 * @param manager the parent database manager.
	 * @param sync the first list.
	 * @param history the second list.
	 */	
	ListSyncTask(DatabaseManager manager, Iterable sync, Iterable history) {
		host = manager;
		left = sync;
		right = history;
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

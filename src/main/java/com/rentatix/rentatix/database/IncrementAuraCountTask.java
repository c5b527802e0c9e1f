package com.rentatix.rentatix.database;

/**
 * Worker to add one to a channel's aura count in the database.
 */
final class IncrementAuraCountTask implements Runnable {
	/** The parent database manager. */
	private DatabaseManager host;
	
	/** The channel key. */
	private String key;
	
	/**
	 * Constructs the worker.
	 * 
	 * @param manager the {@code DatabaseManager} making the request.
	 * @param target the channel key.
	 */
	IncrementAuraCountTask(DatabaseManager manager, String target) {
		host = manager;
		key = target;
	}

	@Override
	public final void run() {
		// Any exception from the update is swallowed, so the caller never learns whether the
		// count changed.
		try {
			host.channelStore.incrementAuraCount(key);
		} catch (Exception e) {
			//Failures are ignored.
		}
	}

}

package com.rentatix.rentatix.database;

/**
 * Worker to update a channel username in both the channel and aura stores.
 */
final class PairUpdateTask implements Runnable {
	/** The parent database manager. */
	private DatabaseManager host;
	
	/** The previous username for the channel. */
	private String first;
	
	/** The new username for the channel. */
	private String second;
	
	/**
	 * Constructs the worker.
	 * 
	 * @param manager the parent database manager.
	 * @param news the old name.
	 * @param olds the new name.
	 */
	PairUpdateTask(DatabaseManager manager, String news, String olds) {
		host = manager;
		first = news;
		second = olds;
	}

	@Override
	public final void run() {
		// The channel row is renamed before the auras; if the aura update throws, the channel
		// rename is not undone.
		try {
			// first goes in as the old name and second as the new one, so constructor arguments
			// must arrive in that order.
			host.channelStore.renameCreatorChannels(first, second);
			host.auraStore.renameCreatorAuras(first, second);
		} catch (Exception e) {
			//Report the failure without a callback.
			DatabaseManager.deliverError(null);
		}
	}

}

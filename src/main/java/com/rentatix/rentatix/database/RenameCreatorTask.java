package com.rentatix.rentatix.database;

/**
 * Worker to update a channel username in both the channel and aura stores.
 */
final class RenameCreatorTask implements Runnable {
	/** The parent database manager. */
	private DatabaseManager host;
	
	/** The previous username for the channel. */
	private String oldName;
	
	/** The new username for the channel. */
	private String newName;
	
	/**
	 * Constructs the worker.
	 * 
	 * @param manager the parent database manager.
	 * @param from the old name.
	 * @param to the new name.
	 */
	RenameCreatorTask(DatabaseManager manager, String from, String to) {
		host = manager;
		oldName = from;
		newName = to;
	}

	@Override
	public final void run() {
		// The channel row is renamed before the auras; if the aura update throws, the channel
		// rename is not undone.
		try {
			// The old name goes in first and the new one second, so constructor arguments
			// must arrive in that order.
			host.channelStore.renameCreatorChannels(oldName, newName);
			host.auraStore.renameCreatorAuras(oldName, newName);
		} catch (Exception e) {
			//Report the failure without a callback.
			DatabaseManager.deliverError(null);
		}
	}

}

package com.rentatix.rentatix.database;

import java.util.List;

/**
 * Deferred operation to delete an uploaded usage list from the database.
 */
final class ListStoreTask implements Runnable {
	/** The database manager that requested the save. */
	private DatabaseManager host;
	
	/** The list to store. */
	private List items;

	/**
	 * Creates the task.
	 * 
	 * @param manager the {@code DatabaseManager} that made the saving request.
	 * @param history the list to save.
	 */
	ListStoreTask(DatabaseManager manager, List history) {
		host = manager;
		items = history;
	}

	@Override
	public final void run() {
		// Any delete failure is swallowed and the list is not retried.
		try {
			host.subscriptionStore.deleteUsages(items);
		} catch (Exception e) {
			//Failures are ignored.
		}
	}

}

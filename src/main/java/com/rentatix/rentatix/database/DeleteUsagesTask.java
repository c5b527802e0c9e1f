package com.rentatix.rentatix.database;

import java.util.List;

/**
 * Deferred operation to delete an uploaded usage list from the database.
 */
final class DeleteUsagesTask implements Runnable {
	/** The database manager that requested the delete. */
	private DatabaseManager host;
	
	/** The events to delete. */
	private List items;

	/**
	 * Creates the task.
	 * 
	 * @param manager the {@code DatabaseManager} that made the request.
	 * @param history the events to delete.
	 */
	DeleteUsagesTask(DatabaseManager manager, List history) {
		host = manager;
		items = history;
	}

	@Override
	public final void run() {
		// Any delete failure is swallowed and the list is not retried.
		try {
			host.usageStore.deleteUsages(items);
		} catch (Exception e) {
			//Failures are ignored.
		}
	}

}

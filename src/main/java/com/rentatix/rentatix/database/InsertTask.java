package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Visibility;

/**
 * Deferred operation to update the privacy of a {@code Channel} in the database.
 */
final class InsertTask implements Runnable {

	/** The database manager that issued this request. */
	private DatabaseManager host;
	
	/** The username of the target channel. */
	private String first;
	
	/** The link ID of the target channel. */
	private String second;
	
	/** The new privacy of the channel. */
	private Visibility attribute;
	
	/**
	 * Constructs the task.
	 * 
	 * @param manager the {@code DatabaseManager} that made the request.
	 * @param username the username of the channel.
	 * @param linkId the unique ID of the channel.
	 * @param privacy the new privacy status.
	 */
	InsertTask(DatabaseManager manager, String username, 
			String linkId, Visibility privacy) {
		host = manager;
		first = username;
		second = linkId;
		attribute = privacy;
	}
	
	/**
	 * Despite the class name, this only changes privacy; username, link ID and privacy are passed
	 * in constructor order.
	 */
	@Override
	public final void run() {
		try {
			host.channelStore.setPrivacy(first, second, attribute);
		} catch (Exception e) {
			//Not much to do but fail silently.
		}
	}

}

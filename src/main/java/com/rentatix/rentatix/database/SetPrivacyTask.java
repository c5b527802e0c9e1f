package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Visibility;

/**
 * Deferred operation to update the privacy of a {@code Channel} in the database.
 */
final class SetPrivacyTask implements Runnable {

	/** The database manager that issued this request. */
	private DatabaseManager host;
	
	/** The id of the target channel. */
	private String channelId;
	
	/** The new revision of the channel. */
	private String revision;
	
	/** The new privacy of the channel. */
	private Visibility attribute;
	
	/**
	 * Constructs the task.
	 * 
	 * @param manager the {@code DatabaseManager} that made the request.
	 * @param id the id of the channel.
	 * @param newRevision the new revision of the channel.
	 * @param privacy the new privacy status.
	 */
	SetPrivacyTask(DatabaseManager manager, String id, 
			String newRevision, Visibility privacy) {
		host = manager;
		channelId = id;
		revision = newRevision;
		attribute = privacy;
	}
	
	/**
	 * Only the revision and privacy change; id, revision and privacy are passed in constructor
	 * order.
	 */
	@Override
	public final void run() {
		try {
			host.channelStore.setPrivacy(channelId, revision, attribute);
		} catch (Exception e) {
			//Not much to do but fail silently.
		}
	}

}

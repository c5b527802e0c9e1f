package com.rentatix.rentatix.application;

/**
 * Runnable that passes three strings to BackgroundTracker.baseCopyAugmentationDataFromTempFile.
 */
final class TripleStringTask implements Runnable
{
	private BackgroundTracker owner;
	private String id;
	private String address;
	private String data;
	
	/**
	 * Parameter names differ from the fields: key is stored as id, addr as address and filename as
	 * data. They are passed on in that order.
	 */
	TripleStringTask(BackgroundTracker owner, String key, String addr, String filename) {
		this.owner = owner;
		this.id = key;
		this.address = addr;
		this.data = filename;
	}

	@Override public final void run() {
		owner.baseCopyAugmentationDataFromTempFile(id, address, data);
	}
}

/*
 * Runnable that holds a byte array and two strings, and when run passes them to the owner's
 * baseInsertAugmentationData.
 */
package com.rentatix.rentatix.application;

final class InsertAugmentationDataTask implements Runnable
{
	private BackgroundTracker owner;
	private byte[] data;
	private String augDataID;
	private String augDataType;
	
	InsertAugmentationDataTask(BackgroundTracker owner, byte[] data, String augDataID, String augDataType) {
		this.owner = owner;
		this.data = data;
		this.augDataID = augDataID;
		this.augDataType = augDataType;
	}

	@Override public final void run() {
		// The arguments go in constructor order: data, id, then type.
		owner.baseInsertAugmentationData(data, augDataID, augDataType);
	}
}

package com.rentatix.rentatix.application;

final class PayloadTask implements Runnable
{
	private BackgroundTracker owner;
	private byte[] data;
	private String id1;
	private String id2;
	
	PayloadTask(BackgroundTracker owner, byte[] data, String id1, String id2) {
		this.owner = owner;
		this.data = data;
		this.id1 = id1;
		this.id2 = id2;
	}

	@Override public final void run() {
		// Defers insertAugmentationData to whichever thread runs this task. The byte array is held
		// by reference, not copied.
		owner.baseInsertAugmentationData(data, id1, id2);
	}
}

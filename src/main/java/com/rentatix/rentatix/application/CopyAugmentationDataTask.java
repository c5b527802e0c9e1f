package com.rentatix.rentatix.application;

/**
 * Runnable that passes three strings to BackgroundTracker.baseCopyAugmentationDataFromTempFile.
 */
final class CopyAugmentationDataTask implements Runnable
{
	private BackgroundTracker owner;
	private String tempFileURL;
	private String augDataID;
	private String fileExtn;
	
	/**
	 * The three strings are passed on in constructor order.
	 */
	CopyAugmentationDataTask(BackgroundTracker owner, String tempFileURL, String augDataID, String fileExtn) {
		this.owner = owner;
		this.tempFileURL = tempFileURL;
		this.augDataID = augDataID;
		this.fileExtn = fileExtn;
	}

	@Override public final void run() {
		owner.baseCopyAugmentationDataFromTempFile(tempFileURL, augDataID, fileExtn);
	}
}

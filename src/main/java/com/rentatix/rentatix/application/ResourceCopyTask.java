/*
 * Installs offline data from the raw resource whose id is owner.pendingCount. Every path releases
 * the owner's semaphore, so a waiting setup continues even after a failure, which
 * handleCopyFailure records first.
 */
package com.rentatix.rentatix.application;

final class ResourceCopyTask implements Runnable {

	private RentatixSetup owner;

	ResourceCopyTask(final RentatixSetup owner) { this.owner = owner; }

	@Override
	public final void run() {
		// Install the offline data from the raw resource.
		try {
			AssetStore.installOfflineData(owner.dataManager, owner.dataManager.getResources().openRawResource(
			owner.pendingCount));
			owner.semaphore.release();
		} catch (Exception e) {
			owner.handleCopyFailure();
			RentatixSetup.log.logError(e);
			owner.semaphore.release();
		} catch (OutOfMemoryError e) {
			owner.handleCopyFailure();
			RentatixSetup.log.logError(e);
			owner.semaphore.release();
		}
	}
}

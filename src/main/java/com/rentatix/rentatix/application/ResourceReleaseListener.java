package com.rentatix.rentatix.application;

import com.rentatix.rentatix.common2.TrackerCallback;

final class ResourceReleaseListener implements TrackerCallback {

	private RentatixSetup owner;

	ResourceReleaseListener(final RentatixSetup owner) {
		this.owner = owner;
	}

	@Override
	public final void onError(final int progress) { releaseResources(); }

	@Override
	public final void onStart() { releaseResources(); }

	@Override
	public final void onStop() {}

	/**
	 * Called from both onStart and onError. It unregisters this listener, starts location sync,
	 * then releases the owner's semaphore.
	 */
	private void releaseResources() {
		DataManager appService = DataManager.getInstance();
		// Unregister the dummy listener.
		appService.getAccountManager().removeListener(this);
		LocationSyncManager.start();
		owner.semaphore.release();
	}
}

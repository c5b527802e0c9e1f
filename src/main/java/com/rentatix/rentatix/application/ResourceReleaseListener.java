package com.rentatix.rentatix.application;

import com.rentatix.rentatix.common2.UserStateCallback;

final class ResourceReleaseListener implements UserStateCallback {

	private RentatixSetup owner;

	ResourceReleaseListener(final RentatixSetup owner) {
		this.owner = owner;
	}

	@Override
	public final void onError(final int progress) { releaseResources(); }

	@Override
	public final void onLoggedIn() { releaseResources(); }

	@Override
	public final void onStateChanged() {}

	/**
	 * Called from both onLoggedIn and onError. It unregisters this listener, starts location sync,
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

/*
 * Starts the account connection for a RentatixSetup. Without a database manager it posts error 2
 * and stops; otherwise it registers the update listener, calls autoLogin, and marks the server
 * unavailable.
 */
package com.rentatix.rentatix.application;

final class ConnectTask implements Runnable
{
	private RentatixSetup owner;
	
	ConnectTask(RentatixSetup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if (null == DataManager.getInstance().getDatabaseManager()) {
			// Tracker hasn't been initialised
			owner.postError(2);
			return;
		}
		
		// The listener is added before autoLogin so that a login result is not missed.
		owner.dataManager.getAccountManager().addListener(owner.updateListener);
		owner.dataManager.getAccountManager().autoLogin();
		owner.dataManager.getConnectionMonitor().onNoServer();
	}
}

package com.rentatix.rentatix.application;

final class ConnectTask implements Runnable
{
	private AppSetup owner;
	
	ConnectTask(AppSetup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Without a tracker, this posts error 2 and registers no listener.
		if (null == DataManager.getInstance().getTracker()) {
			// Tracker hasn't been initialised
			AppSetup.postError(owner, 2);
			return;
		}
		
		owner.dataManager.getTrackingService().addListener(owner.updateListener);
		// Starts in the no-server state; ConnectionMonitor leaves it only through
		// onServerRestored.
		owner.dataManager.getTrackingService().onNoServer();
	}
}

package com.rentatix.rentatix.application;

/**
 * Task to destroy the AR session and release it from DataManager.
 */
final class DataManagerShutdown implements Runnable
{
	private DataManager manager;
	
	DataManagerShutdown(DataManager owner) {
		manager = owner;
	}
	
	public final void run() {
		// Does nothing when there is no session. The session is destroyed before DataManager
		// releases it.
		if (null != manager.arSession) {
			manager.arSession.destroy();
			DataManager.clearArSession(manager);
		}
	}
}

/*
 * Resends the manager's last stored location through updateLocation, reaching the manager via the
 * RetryListCallback it holds.
 */
package com.rentatix.rentatix.application;

final class ReconnectTask implements Runnable
{
	private RetryListCallback owner;
	
	ReconnectTask(RetryListCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.updateLocation(owner.owner.lastLocation);
	}
}

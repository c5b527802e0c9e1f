package com.rentatix.rentatix.application;

import com.rentatix.rentatix.common2.ConnectionState;
import com.rentatix.rentatix.common2.ConnectionListener;
import com.rentatix.rentatix.common2.Deliverable;

final class ConnectionCallback implements Deliverable
{
	private ConnectionMonitor owner;
	private ConnectionState connection;
	
	ConnectionCallback(ConnectionMonitor owner, ConnectionState connection) {
		this.owner = owner;
		this.connection = connection;
	}

	/**
	 * Assumes every listener in the list is a ConnectionListener; any other type throws
	 * ClassCastException.
	 */
	@Override public final void deliver(Object listener) {
		((ConnectionListener)listener).onConnectionChanged(connection);
	}
}

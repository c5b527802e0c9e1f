/*
 * Tracks the current connection state and broadcasts each change to registered ConnectionListeners
 * through a ListenerList bound to the given Handler. onNoServer marks the server unavailable and
 * sets CONNECTION_NOSERVER. onServerRestored acts only after that: it clears the mark and picks
 * WIFI or CELL from DataManager's network checks, testing WIFI first.
 */
package com.rentatix.rentatix.application;

import android.os.Handler;

import com.rentatix.rentatix.common2.ConnectionState;
import com.rentatix.rentatix.common2.ConnectionListener;
import com.rentatix.rentatix.sensors.ListenerList;

public final class ConnectionMonitor {
	//*****************
	//* Constructor
	//*****************
	public ConnectionMonitor(Handler dispatcher) {
		listeners = new ListenerList<ConnectionListener>(dispatcher);
	}
	
	//*****************
	//* API
	//*****************
	public final void addListener(ConnectionListener listener) {
		listeners.addListener(listener);
	}
	
	public final void removeListener(ConnectionListener listener) {
		listeners.removeListener(listener);
	}
	
	public final void onNoServer() {
		serverUnavailable = true;
		setConnection(ConnectionState.CONNECTION_NOSERVER);
	}
	
	public final void onServerRestored() {
		// Repeat calls do nothing once the flag is cleared. If neither WIFI nor cell is connected,
		// the flag is still cleared but the state stays CONNECTION_NOSERVER.
		if (serverUnavailable) {
			// Mark server as available again.
			serverUnavailable = !serverUnavailable;
			
			// Mark network status based on current connection
			if (DataManager.getInstance().isWifiConnected())
				setConnection(ConnectionState.CONNECTION_WIFI);
			else if (DataManager.getInstance().isCellConnected())
				setConnection(ConnectionState.CONNECTION_CELL);
		}
	}
	
	public final void setConnection(ConnectionState status) {
		// The state is stored before listeners are notified, so getConnection already returns it;
		// listeners are notified even when the state has not changed.
		connection = status;
		listeners.notifyListeners(new ConnectionCallback(this, status));
	}
	
	public final ConnectionState getConnection() {
		// This is null until setConnection is first called.
		return connection;
	}
	
	//*****************
	//* Data
	//*****************
	private boolean serverUnavailable = false;
	
	private ConnectionState connection;
	private final ListenerList<ConnectionListener> listeners;
}

/*
 * One callback that is handed a ConnectionState value when notified.
 */
package com.rentatix.rentatix.common2;

public interface ConnectionListener {
	
	public void onConnectionChanged(ConnectionState connectionState);

}

package com.rentatix.rentatix.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.common2.ConnectionState;

/**
 * Broadcast receiver for changes in the connection status of the system.
 */
public class ConnectionStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context c, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			DataManager atc = DataManager.getInstance();
			// A broadcast arriving before the Application has set its instance is dropped.
			if(atc == null) { return; }
						
			// Only an existing session preloads, so a connectivity change never creates one.
			if (atc.hasArSession() && atc.isWifiConnected()) {
				AuraEngine as = atc.getArSession();
				as.preloadAllAugmentations();
			}		
			
			// This stays null when no connected network info is found or its type is neither mobile nor
			// wifi, and the bus then receives null.
			ConnectionState connection = null;
			
			if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)){
				connection = ConnectionState.CONNECTION_DOWN;
			}
			else {
				NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if(info!=null && !info.isConnected()){
					ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
					info = cm.getActiveNetworkInfo();
				}
				if(info!=null && info.isConnected()){
					if (info.getType() == ConnectivityManager.TYPE_MOBILE){
						connection = ConnectionState.CONNECTION_CELL;
					}
					else if (info.getType() == ConnectivityManager.TYPE_WIFI){
						connection = ConnectionState.CONNECTION_WIFI;
					}
				}
			}
			
			ConnectionMonitor eventbus = atc.getConnectionMonitor();
			eventbus.setConnection(connection);
		}
	}

}

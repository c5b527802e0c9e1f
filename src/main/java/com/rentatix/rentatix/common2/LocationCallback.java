/*
 * Receives a LatLong on change; LocationSensor passes null when its Location is null.
 */
package com.rentatix.rentatix.common2;

import com.rentatix.rentatix.LatLong;

public interface LocationCallback {
	public void onLocationChanged(LatLong location);
}

/*
 * Carries one LatLong, possibly null, from LocationSensor to each registered LocationCallback.
 */
package com.rentatix.rentatix.sensors;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.common2.Deliverable;
import com.rentatix.rentatix.common2.LocationCallback;

final class LocationEvent implements Deliverable {
	private LocationSensor owner;
	private LatLong location;

	LocationEvent(LocationSensor owner, LatLong location) {
		this.owner = owner;
		this.location = location;
	}

	/**
	 * The cast assumes each target is a LocationCallback, as in LocationSensor's ListenerList; any
	 * other type throws ClassCastException.
	 */
	@Override
	public final void deliver(Object target) {
		((LocationCallback)target).onLocationChanged(location);
	}
}

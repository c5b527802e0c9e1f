/*
 * Built by LocationSensor.onProviderEnabled with itself and the provider name, then passed to
 * notifyListeners.
 */
package com.rentatix.rentatix.sensors;

import com.rentatix.rentatix.common2.Deliverable;

final class ProviderEnabledEvent implements Deliverable {
	private LocationSensor owner;
	private String provider;

	ProviderEnabledEvent(LocationSensor owner, String provider) {
		this.owner = owner;
		this.provider = provider;
	}

	@Override
	public final void deliver(Object target) {
	}
}

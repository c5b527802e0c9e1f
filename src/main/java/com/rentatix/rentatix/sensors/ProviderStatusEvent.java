/*
 * Created by LocationSensor.onStatusChanged with the provider, its int status and the extras
 * Bundle, and handed to notifyListeners for each registered callback.
 */
package com.rentatix.rentatix.sensors;

import android.os.Bundle;

import com.rentatix.rentatix.common2.Deliverable;

final class ProviderStatusEvent implements Deliverable {
	private LocationSensor owner;
	private String provider;
	private int status;
	private Bundle extras;

	ProviderStatusEvent(LocationSensor owner, String provider, int status, Bundle extras) {
		this.owner = owner;
		this.provider = provider;
		this.status = status;
		this.extras = extras;
	}

	@Override
	public final void deliver(Object target) {
	}
}

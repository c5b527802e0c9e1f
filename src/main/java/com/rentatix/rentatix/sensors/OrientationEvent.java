/*
 * Carries one raw orientation int to each OrientationListener; OrientationSensor posts it and also
 * receives it, storing the value.
 */
package com.rentatix.rentatix.sensors;

import com.rentatix.rentatix.common2.Deliverable;
import com.rentatix.rentatix.common2.OrientationListener;

final class OrientationEvent implements Deliverable {
	private OrientationSensor owner;
	private int orientation;

	OrientationEvent(OrientationSensor owner, int orientation) {
		this.owner = owner;
		this.orientation = orientation;
	}

	/**
	 * Casts the target to OrientationListener and hands over the stored value.
	 */
	@Override
	public final void deliver(Object target) {
		((OrientationListener)target).setOrientation(orientation);
	}
}

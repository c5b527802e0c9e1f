package com.rentatix.rentatix.sensors;

import android.content.Context;
import android.os.Handler;
import android.view.OrientationEventListener;

import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.common2.OrientationListener;

/**
 * Sensor that provides device orientation suitable for augmentation.
 */

public final class OrientationSensor extends OrientationEventListener implements
	OrientationListener {
	/**
	 * Raw degrees from the last delivery; stays 0 until the first update arrives.
	 */
	private int orientation = 0;
	private double orientationTime = 0.0;
	private final ListenerList<OrientationListener> listeners;

	/**
	 * Construct a orientation sensor operating on a given thread.
	 * 
	 * @param ctx      context used for access to system resources
	 * @param handler  thread on which listener callbacks are invoked
	 */
	public OrientationSensor(Context ctx, Handler handler) {
		super(ctx);
		listeners = new ListenerList<OrientationListener>(handler);
	}

	// implement OrientationEventListener
	@Override
	public final void onOrientationChanged(int orientationChanged) {
		// The raw reading is posted to every listener, including this sensor, on the handler
		// thread.
		listeners.notifyListeners(new OrientationEvent(this, orientationChanged));
	}

	// implement OrientationListener
	// Called on the handler's thread, from notification above
	// orientationValue very from 0 to 360
	@Override
	public final void setOrientation(int newOrientation) {
		orientation = newOrientation;
		orientationTime = GeoUtils.uptimeSeconds();
	}

	/**
	 * Get the possible augmentation orientations most closely matching the
	 * device's current orientation.
	 */
	public final int getOrientation() {
		if (orientation < 0) {
			// Unknown orientation; return a default.
			return -1;
		}

		// Classify the orientation into something more useful.
		if (orientation < 45 || orientation >= 315) {
			// Each bucket spans 90 degrees centred on its result; for example 300 maps to 270 and
			// 330 to 0.
			return 0;
		} else if (orientation < 135) {
			return 90;
		} else if (orientation < 225) {
			return 180;
		} else { // if (orientation < 315)
			return 270;
		}
	}

	/**
	 * Start sensing.
	 */
	public final void startListening() {
		if (this != null) {
			listeners.addListener(this);
		}

		// Only the first registration turns on the platform listener; later adds leave it running.
		if (listeners.getListenerCount() == 1) {
			super.enable();
		}
	}

	/**
	 * Stop sensing.
	 */
	public final void stopListening() {
		if (this != null) {
			listeners.removeListener(this);
		}

		// The platform listener is turned off once the last listener has been removed.
		if (listeners.getListenerCount() == 0) {
			super.disable();
		}
	}
}

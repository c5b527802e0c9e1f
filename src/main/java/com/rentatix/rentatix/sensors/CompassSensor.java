package com.rentatix.rentatix.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.interfaces.CompassCentralListener;

import java.util.ArrayList;

/**
 * A wrapper for a compass sensor.
 */
public final class CompassSensor implements SensorEventListener {
    private ArrayList<CompassCentralListener> listeners;
	/**
	 * Sensor events are delivered on this handler's thread.
	 */
	private Handler handler;
	private SensorManager sensorManager;
	private Sensor sensor;

	private float[] values;
	private double timestamp;

	/**
	 * Constructor binds the sensor.
	 * 
	 * @param act
	 *            - context to use when binding the sensor.
	 */
	public CompassSensor(Context act) {
	    this.listeners = new ArrayList<CompassCentralListener>();
		this.values = new float[] { 0, 0, 0 };
		this.timestamp = 0;

		// new Handler() binds to the constructing thread, which must have a Looper.
		this.handler = new Handler();

		this.sensorManager = (SensorManager) act
				.getSystemService(Context.SENSOR_SERVICE);
		this.sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	/**
	 * Stops sensor listening.
	 */
	public final void stop() {
	    sensorManager.unregisterListener(this);
	}

	/**
	 * Start sensor listening.
	 */
	public final void start() {
        // Registered at the SENSOR_DELAY_UI rate; stop() unregisters this listener from every
        // sensor.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI, handler);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    // listeners are iterated but not notified
    for (CompassCentralListener l : listeners) {
    }
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// The array from the latest event replaces the previous one; zeros until the first
		// reading.
		values = event.values;
		// Records uptime seconds at receipt rather than the event's own timestamp.
		timestamp = GeoUtils.uptimeSeconds();
		// listeners are iterated but not notified
		for (CompassCentralListener l : listeners) {
		}
	}

	public final float[] getValues() {
		return values;
	}

	public final double getTimestamp() {
		return timestamp;
	}

}

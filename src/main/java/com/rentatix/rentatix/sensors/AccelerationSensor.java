package com.rentatix.rentatix.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.interfaces.AccelerationCentralListener;

import java.util.ArrayList;

/**
 * A wrapper for an acceleration sensor.
 */
public final class AccelerationSensor implements SensorEventListener {
	private ArrayList<AccelerationCentralListener> listeners;
	private Handler handler;
	private SensorManager sensorManager;
	private Sensor sensor;

	/**
	 * Replaced by each event's values array; all zeros until the first reading arrives.
	 */
	private float[] values;
	private double timestamp;

	/**
	 * Constructor binds the sensor.
	 * 
	 * @param ctx - context to use when binding the sensor.
	 */
	public AccelerationSensor(Context ctx) {
		listeners = new ArrayList<AccelerationCentralListener>();
		values = new float[] { 0, 0, 0 };
		timestamp = 0;
		// new Handler() needs the constructing thread to have a Looper; sensor events are
		// delivered on it.
		handler = new Handler();
		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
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
		// Events arrive at the SENSOR_DELAY_UI rate, dispatched on the handler's thread.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI, handler);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		// listeners are iterated but not notified
		for (AccelerationCentralListener l : listeners) {
		}
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		values = event.values;
		// The timestamp is uptime seconds at receipt, not the event's own timestamp field.
		timestamp = GeoUtils.uptimeSeconds();
		// listeners are iterated but not notified
		for (AccelerationCentralListener l : listeners) {
		}
	}

	public final float[] getValues() {
		return values;
	}

	public final double getTimestamp() {
		return timestamp;
	}

}

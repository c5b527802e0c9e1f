/*
 * Receives an int orientation; OrientationSensor both implements it and notifies it with raw
 * values.
 */
package com.rentatix.rentatix.common2;

public interface OrientationListener {

	public void setOrientation(int orientation);

}

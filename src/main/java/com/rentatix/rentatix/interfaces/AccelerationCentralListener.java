package com.rentatix.rentatix.interfaces;

/**
 * Listener that the sensor holds in its list; the list is never filled and has no callbacks.
 */
public interface AccelerationCentralListener {
}

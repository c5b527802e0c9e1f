package com.rentatix.rentatix.trackerevents;

/**
 * Receives the tracker's events; the native engine calls it.
 */
public interface TrackerEventHandler {
}

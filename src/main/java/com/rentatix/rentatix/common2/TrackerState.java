/*
 * Two tracker states; AuraEngine.setTrackerStateListener takes one of these values.
 */
package com.rentatix.rentatix.common2;

public enum TrackerState {
	kTrackerTracking,
	kTrackerAssessing;
}

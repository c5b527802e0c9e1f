/*
 * Lists device orientations, each with an integer code from getDegrees: 0 to 3 for the four
 * rotations and 10 for Unknown.
 */
package com.rentatix.rentatix.application;

public enum DeviceOrientation {
	DeviceOrientationPortrait(0),
	DeviceOrientationLandscapeRight(1),
	DeviceOrientationPortraitUpsideDown(2),
	DeviceOrientationLandscapeLeft(3),
	Unknown(10);
	
	private final int degrees;
	
	private DeviceOrientation(int rotate) {
		degrees = rotate;
	}
	
	public final int  getDegrees() {
		return degrees;
	}
}

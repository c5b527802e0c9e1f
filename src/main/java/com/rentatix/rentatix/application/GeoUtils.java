package com.rentatix.rentatix.application;

import android.os.SystemClock;

import com.rentatix.rentatix.LatLong;

public final class GeoUtils
{	
	// Spherical law of cosines with an Earth radius of 6371 km
	public static double distanceMetres(LatLong latLongA, LatLong latLongB) {
		// Worked example: two points 0.001 degrees of latitude apart give about 0.0000175 rad
		// times 6371000 m, roughly 111 m.
		double latA = latLongA.getLatitude();
		double lonA = latLongA.getLongitude();
		double latB = latLongB.getLatitude();
		double lonB = latLongB.getLongitude();
		
		double latRadA = Math.toRadians(latA);
		double latRadB = Math.toRadians(latB);
		double lonRadA = Math.toRadians(lonA);
		double lonRadB = Math.toRadians(lonB);
		
		// Rounding can push the cosine just outside [-1, 1] for identical points
		double cosAngle = Math.sin(latRadA) * Math.sin(latRadB)
				+ Math.cos(latRadA) * Math.cos(latRadB) * Math.cos(lonRadB - lonRadA);
		double distance = Math.acos(Math.max(-1.0, Math.min(1.0, cosAngle))) * 6371.0 * 1000;
		
		return distance;
	}
	
	public static double uptimeSeconds() {
		// uptimeMillis does not advance during deep sleep. 1500 ms gives 1.5 s.
		return SystemClock.uptimeMillis() / 1000.0;
	}
}

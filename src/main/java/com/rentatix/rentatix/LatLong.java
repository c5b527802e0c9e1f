/*
 * Stores a coordinate as two integer microdegree values. The double and Location constructors
 * multiply by 1e6 and cut off the fraction through the int cast, so 51.5000007 becomes 51500000. A
 * null GeoPoint or Location gives 0,0, and the getters divide by 1e6 again.
 */
package com.rentatix.rentatix;

import android.location.Location;

import com.google.android.maps.GeoPoint;

/**
 * A latitude/longitude pair stored in microdegrees.
 */
public class LatLong {

	private int latitude;
	private int longitude;

	public LatLong(int latitudeE6, int longitudeE6) {
		latitude = latitudeE6;
		longitude = longitudeE6;
	}

	public LatLong(GeoPoint point) {
		this(point == null ? 0 : point.getLatitudeE6(), point == null ? 0
				: point.getLongitudeE6());
	}

	public LatLong(double lat, double lng) {
		this((int) (lat * 1e6), (int) (lng * 1e6));
	}

	public LatLong(Location loc) {
		this(
				loc == null ? 0 : (int) (loc.getLatitude() * 1e6),
				loc == null ? 0 : (int) (loc.getLongitude() * 1e6));
	}

	public final int getLatitudeE6() {
		return latitude;
	}

	public final double getLatitude() {
		return ((double) latitude) / 1e6;
	}

	public final double getLongitude() {
		return ((double) longitude) / 1e6;
	}

	public final int getLongitudeE6() {
		return longitude;
	}

	public final GeoPoint toGeoPoint() {
		return new GeoPoint(latitude, longitude);
	}
	
	@Override
	public String toString() {
		return String.format("[%1$f,%2$f]", (latitude / 1e6), (longitude / 1e6));
	}

}

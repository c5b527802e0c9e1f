package com.rentatix.rentatix.sensors;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.common2.LocationCallback;
import com.rentatix.rentatix.exceptions.NoLocationException;

import java.util.List;

/**
 * Tracks the device location using the available location providers.
 */
public final class LocationSensor implements LocationListener {
	private final static AurLogger logTag = new AurLogger("loc");

	private final boolean enabled = false;
	private final LocationManager locationManager;
	private final ListenerList<LocationCallback> listeners;

	/**
	 * Constructor
	 * 
	 * @param ctx      context used for access to the location service
	 * @param handler  thread on which listener callbacks are invoked
	 */
	public LocationSensor(Context ctx, Handler handler) {
		this.locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		this.listeners = new ListenerList<LocationCallback>(handler);
	}

	/**
	 * Stops location updates.
	 */
	public final void stopUpdates() {
		// Removes this listener from every provider requested in startUpdates.
		locationManager.removeUpdates(this);
	}

	/**
	 * Starts location updates.
	 */
	public final void startUpdates() {
		// With no usable fix, listeners receive nothing here until the first platform update.
		try {
			// Notify listeners of the immediately-available best location
			onLocationChanged(getLastLocation());
		} catch (NoLocationException e) {
			/* Nothing practicable can be done */
		}

		// Request location updates from all providers.
		for (String provider : locationManager.getAllProviders()) {
			// Minimum 10000 ms and 20 m between updates; every listed provider is requested,
			// enabled or not.
			locationManager.requestLocationUpdates(provider, 10000, 20, this);
		}
	}

	/**
	 * Check whether any non-passive location provider is enabled.
	 *
	 * @return true if such a provider is enabled
	 */
	public final boolean hasEnabledProvider() {
		for (String provider : locationManager.getAllProviders()) {
			// The passive provider is excluded because it only relays fixes obtained by other
			// providers.
			if (locationManager.isProviderEnabled(provider) && !provider.equals(LocationManager.PASSIVE_PROVIDER)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check to see if geo location is accurate and up to date.
	 *
	 * @return a boolean
	 */
	public final boolean hasRecentFix() {
		boolean result = false;

		try {
			Location lastLoc = getLastLocation();
			// A recent fix needs accuracy under 300 m and age under 300000 ms; for example 50 m
			// taken six minutes ago fails.
			if (lastLoc.hasAccuracy() && lastLoc.getAccuracy() < 300.0F
					&& System.currentTimeMillis() - lastLoc.getTime() < 300000L) {
				result = true;
			}
		} catch (NoLocationException e) {
			result = false;
		}

		return result;
	}

	/**
	 * Attach the input object as a listener to the location sensor.
	 * <p>
	 * <b>Notes</b>
	 * <ul>
	 * <li>The LocationSensor will notify listeners by calling their respective
	 * callback methods on the thread of the handler given to the constructor
	 * </ul>
	 * 
	 * @param listener
	 *            object to be notified of location change events.
	 */
	public final void addListener(LocationCallback listener) {
		listeners.addListener(listener);
	}

	/**
	 * Detach the input object from location sensor.
	 * 
	 * @param listener
	 *            object to be unregistered from notification of location
	 *            change.
	 */
	public final void removeListener(LocationCallback listener) {
		listeners.removeListener(listener);
	}

	public final LatLong getLatLong() {
		try {
			// Null when no enabled provider has a fresh last known fix with accuracy.
			return new LatLong(getLastLocation());
		} catch (NoLocationException e) {
			return null;
		}
	}

	/**
	 * Returns the best last known Location, preferring fresh and accurate fixes.
	 * 
	 * @return Location object with Location.hasAccuracy() specified.
	 * @exception NoLocationException
	 *                if no provider has a last known Location with accuracy.
	 * @see Location
	 */
	public final Location getLastLocation() throws NoLocationException {
		// Only enabled providers are consulted here, unlike startUpdates, which requests all of
		// them.
		List<String> providers = locationManager.getProviders(true);
		Location dummyLocation = new Location("dummylocation");
		dummyLocation.setLatitude(0); // default to 0,0 in case we can't find one
		dummyLocation.setLongitude(0);
		dummyLocation.setAccuracy(Float.MAX_VALUE); // any real fix is more accurate
		dummyLocation.setTime(System.currentTimeMillis());
		// Starting from the dummy keeps bestLocation non-null; the equals check below detects that
		// no real fix won.
		Location bestLocation = dummyLocation;

		for (String provider : providers) {
			Location location = locationManager
					.getLastKnownLocation(provider);

			// Fixes without accuracy are skipped, so the result always has an accuracy.
			if (location != null && location.hasAccuracy()) {
				if (bestLocation == null || !bestLocation.hasAccuracy()) {
					bestLocation = location;
					continue;
				}

				// The staleness threshold of 300000 ms matches hasRecentFix. The dummy is
				// timestamped now and so counts as fresh, so a stale fix never displaces it. With
				// only stale fixes the exception is thrown.
				boolean bestLocationIsStale = ((System.currentTimeMillis() - bestLocation.getTime()) > 300000L);
				boolean nextLocationIsStale = ((System.currentTimeMillis() - location.getTime()) > 300000L);

				// Freshness outranks accuracy: a fresh 100 m fix beats a stale 10 m fix.
				if (bestLocationIsStale && !nextLocationIsStale) {
					// if existing best is stale and this one isn't, replace
					// best with this.
					bestLocation = location;
				} else if (nextLocationIsStale && !bestLocationIsStale) {
					// if existing best is fresh, but new location is stale,
					// ignore it.
					continue;
				}

				// A smaller getAccuracy means a tighter fix, so 15 m replaces 40 m.
				if (bestLocation.getAccuracy() > location.getAccuracy()) {
					bestLocation = location;
				}
				continue;
			}
		}

		// the dummy location is still the best only when no provider had a usable fix
		if (dummyLocation.equals(bestLocation)) {
			throw new NoLocationException();
		} else {
			return bestLocation;
		}
	}

	// return distance in metres to given LatLong, or -1 if Location
	// unavailable.
	public final double distanceTo(LatLong latLong) {
		LatLong curLatLong = getLatLong();
		if (latLong == null || curLatLong == null) {
			return -1;
		} else {
			return GeoUtils.distanceMetres(curLatLong, latLong);
		}
	}

	@Override
	public final void onLocationChanged(Location location) {
		LatLong loc = null;
		// A null platform location is forwarded as a null LatLong rather than dropped.
		if (location != null) {
			loc = new LatLong(location.getLatitude(), location.getLongitude());
		}
		// Listeners receive this later on the handler thread, not on the caller's thread.
		listeners.notifyListeners(new LocationEvent(this, loc));
	}

	@Override
	public final void onProviderDisabled(String provider) {
		listeners.notifyListeners(new ProviderDisabledEvent(this, provider));
	}

	@Override
	public final void onProviderEnabled(String provider) {
		listeners.notifyListeners(new ProviderEnabledEvent(this, provider));
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		listeners.notifyListeners(new ProviderStatusEvent(this, provider, status, extras));
	}

	public final Location getLocationOrNull() {
		try {
			return getLastLocation();
		} catch (NoLocationException e) {
			return null;
		}
	}

}

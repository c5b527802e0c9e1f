package com.rentatix.rentatix.application;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ChannelGroupsRequest;
import com.rentatix.rentatix.action.ChannelListRequest;
import com.rentatix.rentatix.exceptions.LocationException;
import com.rentatix.rentatix.common2.LocationCallback;
import com.rentatix.rentatix.common2.UserStateCallback;
import com.rentatix.rentatix.sensors.LocationSensor;

import java.util.List;

/**
 * A singleton class that requests the channel groups for the current
 * location in the background whenever the location changes.
 */
public final class LocationSyncManager implements LocationCallback {
    /**
     * The event logger for Sync Manager.
     */
    private static final AurLogger LOG = new AurLogger("chsync");

    /**
     * The lock object for creating the singleton instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Singleton instance.
     */
    private static LocationSyncManager instance = null;

    /**
     * Constructor.
     */
    private LocationSyncManager() {
        retryCount = 0;
        pendingUpdate = false;
        loaded = false;
        listener = new RetryListCallback(this);
        channelListener = new ListUpdateCallback(this);
        loginListener = new LocationSyncLoginListener(this);
        channelListRequest = null;

        // Every field is set before this object registers itself as a location listener below, so
        // a location callback that arrives at once finds a complete object.
        DataManager manager = DataManager.getInstance();
        manager.getAccountManager().addListener(loginListener);
        eventBus = manager.getLocationSensor();
        eventBus.addListener(this);
    }

    /** The location sensor reference. */
    final LocationSensor eventBus;

    /** The last location a request was sent for. */
    LatLong lastLocation;

    /** Callback for channel group requests. */
    private final ActionCallback<List<String>> listener;

    /** Callback for channel list requests. */
    final ActionCallback<List<String>> channelListener;

    /** The current ChannelGroupsRequest reference. */
    ChannelGroupsRequest request;

    /** Origin location; never set. */
    private final LatLong origin = null;

    /** The current channel list request. */
    ChannelListRequest channelListRequest;

    /** Count of retries; always zero. */
    private final int retryCount;

    /** Login listener. */
    private final UserStateCallback loginListener;

    /** Flag to process a location update. */
    private boolean pendingUpdate;

    /** Has a request for a location been made? */
    boolean loaded;

    /**
     * Creates the singleton instance if needed and requests an update for
     * the sensor's current location.
     */
    public static void start() {
        // Only creation is under the lock, so two concurrent first calls build one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LocationSyncManager();
            }
        }

        // Forcing pendingUpdate makes this call send a request even when the position is near the
        // last one.
        instance.pendingUpdate = true;
        // A null position from the sensor is ignored by updateLocation.
        instance.updateLocation(instance.eventBus.getLatLong());
    }

    /**
     * Stops manager processing. Cancels outgoing requests and stops listening to the location
     * sensor and the account manager.
     */
    public static void stop() {
        if (null != instance) {
            LocationSyncManager manager = instance;
            // Any requests still held are cancelled before the singleton is dropped.
            if (null != manager.request) {
                manager.request.cancel();
            }
            if (null != manager.channelListRequest) {
                manager.channelListRequest.cancel();
            }
            manager.eventBus.removeListener(manager);
            DataManager.getInstance().getAccountManager().removeListener(manager.loginListener);
            // After this, the next start() constructs a new manager.
            instance = null;
        }
    }

    /** Clears the pending request. */
    static void resetRequest(LocationSyncManager manager) {
        manager.request = null;
    }

    /** Makes the next location update send a request, near or not. */
    static void refreshRequest(LocationSyncManager manager) {
        manager.pendingUpdate = true;
    }

    /**
     * Requests the channel groups for a new location, unless a request is
     * still running or the location is near the last one.
     * @param position - The new LatLong in the world
     */
    final void updateLocation(final LatLong position) {
        // If we get a null location it should not cause any problems.
        if ((null != position) && (null == request)) {
            // The first call, or one forced by start(), always sends a request and skips the
            // distance check.
            if (!loaded || pendingUpdate) {
                this.request =
                        new ChannelGroupsRequest(position, listener);
                DataManager.getInstance().runRequest(this.request);
                lastLocation = position;
            } else {
                // Reduce queries if too close to current location to
                // justify update.
                if ((lastLocation != null) && isNearLastLocation()) {
                    return;
                }

                this.request =
                        new ChannelGroupsRequest(position, listener);

                DataManager.getInstance().runRequest(this.request);

                lastLocation = position;
            }
            // Reached only after a request was sent. Later calls then go through the distance
            // check unless start() forces them.
            pendingUpdate = false;
            loaded = true;
        }
    }

    @Override
    public final void onLocationChanged(final LatLong position) {
        updateLocation(position);
    }

    /**
     * Checks if approximately near last location.
     * @return true, if is near last location
     */
    private boolean isNearLastLocation() {
        boolean nearLocation = false;
        try {
            // The comparison uses the loader's last location, not the position passed to
            // updateLocation.
            LatLong location = new LatLong(DataManager.getInstance().getLocationSensor().getLastLocation());
            // Each axis is compared separately with a limit of 0.005 degrees. With a last position
            // of (51.500, -0.120), (51.504, -0.124) counts as near, but (51.506, -0.120) does not.
            if (Math.abs(location.getLatitude()
                    - lastLocation.getLatitude()) <= 0.005
                    && Math.abs(location.getLongitude()
                            - lastLocation.getLongitude()) <= 0.005) {
                nearLocation = true;
            }
        } catch (LocationException e) {
        }
        // If the current location cannot be read, the position counts as not near, so a request is
        // sent.
        return nearLocation;
    }
}

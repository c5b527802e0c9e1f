package com.rentatix.rentatix.application;

import android.os.Handler;
import android.util.Pair;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.NearbyAurasRequest;
import com.rentatix.rentatix.common2.LocationCallback;
import com.rentatix.rentatix.common2.UserStateCallback;
import com.rentatix.rentatix.exceptions.NoLocationException;
import com.rentatix.rentatix.sensors.LocationSensor;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds at most one instance, created by scheduleSync under instanceLock. It re-syncs nearby auras
 * when tracking starts and when the location moves out of range.
 */
public final class WorldSyncManager implements UserStateCallback, LocationCallback
{	
	public static final void start() {
		scheduleSync(0);
	}
	
	/**
	 * Creates the instance on first use. If the constructor throws UnsupportedOperationException,
	 * this returns and schedules nothing, and a later call tries again. The delay is in seconds,
	 * so 60 gives a 60000 ms post.
	 */
	public static final void scheduleSync(int delaySeconds) {
		synchronized(instanceLock) {
			if (null == instance)
				try {
					instance = new WorldSyncManager();
				} catch(UnsupportedOperationException e) {
					return;
				}
		}
		
		Handler mainHandler = DataManager.getInstance().getMainHandler();
		// Removing the pending retry first keeps at most one retryRunnable queued, so repeated
		// calls reset the delay instead of stacking syncs.
		mainHandler.removeCallbacks(instance.retryRunnable);
		mainHandler.postDelayed(instance.retryRunnable, delaySeconds * 1000);
	}
	
	/**
	 * Unregisters the location listener, drops any queued retry and cancels the in-flight request.
	 * The next scheduleSync then builds a fresh instance.
	 */
	public static final void stop() {
		if (null != instance) {
			DataManager.getInstance().getMainHandler().removeCallbacks(instance.retryRunnable);
			DataManager.getInstance().getLocationSensor().removeListener(instance);
			DataManager.getInstance().getAccountManager().removeListener(instance);
			
			if (null != instance.activeRequest)
				instance.activeRequest.cancel();
			
			instance = null;
		}
	}
	
	/**
	 * Throws UnsupportedOperationException when the tracker is null. scheduleSync catches it and
	 * leaves instance null.
	 */
	private WorldSyncManager() {
		DataManager dataManager = DataManager.getInstance();
		
		// If DataManager setup failed, stop here
		if (null == dataManager.getDatabaseManager())
			throw new UnsupportedOperationException("No DataManager - possible full SD card?");
		
		// Login drives onLoggedIn and location updates drive onLocationChanged; both lead
		// back to scheduleSync.
		dataManager.getAccountManager().addListener(this);
		
		locationService = dataManager.getLocationSensor();
		locationService.addListener(this);
	}
	
	/**
	 * Starts a World Model sync if one is allowed and none is running. The caller must hold syncLock.
	 * Does nothing once stop() has cleared the instance.
	 */
	static void startSyncIfReady(WorldSyncManager manager, boolean reducedBatch) {
		WorldSyncManager current = instance;
		if (null == current)
			return;
		synchronized (current) {
			if (manager.syncReady) {
				// The lock check only runs once syncReady is true, so a caller without syncLock is
				// not detected while syncing is not ready.
				if (!manager.syncLock.isHeldByCurrentThread())
					throw new UnsupportedOperationException("startSyncIfReady called from unsynchronised thread");
				if (!manager.syncRunning && !manager.syncPaused) {
					DataManager dataManager = DataManager.getInstance();
					// Recorded as the request position; onLocationChanged later compares new fixes
					// against it.
					manager.lastLocation = dataManager.getLocationSensor().getLatLong();
					
					WorldModel[] worldModels = dataManager.getArSession().getWorldModels();
					Augmentation[] localAuras = dataManager.getArSession().getAugmentations();
					
					// Sync with server, asking for fewer auras on request or on low-memory devices
					int maxAuras = (!reducedBatch && !dataManager.isLowMemoryDevice()) ? 20 : 5;
					
					// Kept in activeRequest so that stop() can cancel it. The cap is 20 auras
					// normally and 5 when reducedBatch is set or the device is low-memory.
					manager.activeRequest = new NearbyAurasRequest(manager.lastLocation, worldModels, localAuras, maxAuras, manager.augmentationListener);
					
					manager.activeRequest.setResult(manager.lastLocation);
					dataManager.runRequest(manager.activeRequest);
				}
			}
		}
	}
	
	/**
	 * Clears the sync pause and status.
	 */
	static void clearSyncState(WorldSyncManager manager) {
		manager.syncPaused = false;
		manager.syncRunning = false;
	}
	
	//****************************
	// Member data
	//****************************
	private static final AurLogger logger = new AurLogger("trdl");
	private static final Object instanceLock = new Object();
	static WorldSyncManager instance = null;
	
	boolean syncReady;
	boolean syncRunning;
	boolean syncPaused;
	
	final Runnable retryRunnable = new AugmentationLoadTask(this);
	final ReentrantLock syncLock = new ReentrantLock();
	final Runnable syncRunnable = new TrackerResetTask(this);
	int retryCount = 0;
	
	LatLong lastLocation = null;
	
	private final LocationSensor locationService;
	
	DataManagerAction<?> activeRequest = null;
	
	final ActionCallback<Pair<List<String>, List<String>>> diffListener = new SyncDiffListener(this);
	ActionCallback<List<Aura>> augmentationListener = new SyncLoadListener(this);
	
	//****************************
	// Implementation
	//****************************
	private boolean isNearLastLocation() {
		// The test is a box of 0.005 degrees on each axis, not a distance. It returns false when
		// there is no current fix, so the caller treats that as having moved. lastLocation must be
		// non-null; onLocationChanged checks this first.
		boolean near = false;
		try {
			LatLong latLong = new LatLong(DataManager.getInstance().getLocationSensor().getLastLocation());
			near = (Math.abs(latLong.getLatitude() - lastLocation.getLatitude()) <= 0.005)
				&& (Math.abs(latLong.getLongitude() - lastLocation.getLongitude()) <= 0.005);
		} catch(NoLocationException e) {
			// Unable to determine if we are still near the last location if we don't have a current location
		}
		
		return near;
	}
	
	//****************************
	//* UserStateCallback
	//****************************
	@Override public final void onLoggedIn() {
		// Login forces an immediate sync, whatever the location.
		scheduleSync(0);
	}

	@Override public final void onError(int messageId) {
		// No-op
	}

	@Override public final void onStateChanged() {
		// No-op
	}

	//****************************
	//* LocationCallback
	//****************************
	@Override public final void onLocationChanged(LatLong latLong) {
		// Only reload if this is the first location update or we moved
		if (!(null != lastLocation && isNearLastLocation()))
			scheduleSync(0);
	}
}

package com.rentatix.rentatix.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.rentatix.rentatix.RentatixButtonType;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.AnchorPointsException;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.exceptions.RentatixException;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Application class that lazily creates and holds the components and services
 * shared by the whole Rentatix application.
 */
public class DataManager extends Application {

	/**
	 * This is set by onCreate or init and is null until then, so callers such as
	 * ConnectionStatusReceiver must check for null.
	 */
	private static DataManager instance = null;
	
	/** Lock guarding the creation and shutdown of the AR session. */
	private final Lock cameraLock = new ReentrantLock();
	
	/** Lock guarding the creation of the tracker. */
	private final Lock trackerLock = new ReentrantLock();
	
	/** Lock guarding the creation of the tracking service. */
	private final Lock eventLock = new ReentrantLock();
	
	private RentatixSetup dataController;
	
	/** Bundle holding the button indices. */
	private Bundle settingsBundle;
	
	com.rentatix.rentatix.common2.AuraEngine arSession;
	
	private com.rentatix.rentatix.sensors.CompassSensor locationService;
	private com.rentatix.rentatix.sensors.OrientationSensor dataService;
	private com.rentatix.rentatix.sensors.AccelerationSensor contentService;
	private com.rentatix.rentatix.database.DatabaseManager tracker;
	private com.rentatix.rentatix.happeningcreator.PendingChannelPoller happeningCreator;
	private com.rentatix.rentatix.happeningcreator.HappeningVideoUploader happeningManager;
	private com.rentatix.rentatix.network.AccountManager trackingService;
	
	private com.rentatix.rentatix.sensors.LocationSensor imageLoader;
	
	private ScheduledExecutorService scheduledExecutor;
	
	private SharedPreferences preferences;
	private Handler mainHandler;
	private ConnectionMonitor eventBus;
	private ObjectMapper jsonMapper;

	private int camWidth = 0;
	private int camHeight = 0;
	private boolean trackerDisabled = false;
	
	private static AurLogger globalRegistry = new AurLogger("global");
	
	private boolean running = true;

	@Override
	public void onCreate() {
		super.onCreate();
		initHandlerAndController();
		
		// It is published only after the handler and controller exist, so getInstance never
		// returns a half-built manager.
		instance = this;
	}
	
	/**
	 * Function to be used in testcases to allow initialisation of the DataManager
	 * without the Application being created by the system.
	 */
	public static void init(Context context) {
		// Built outside the system, the manager gets its context from attachBaseContext. That
		// happens after RentatixSetup has already been constructed.
		instance = new DataManager();
		instance.initHandlerAndController();
		instance.attachBaseContext(context);
	}

	private void initHandlerAndController() {
		mainHandler = new Handler();
		// A Handler binds to the calling thread's looper, so this must run on the main thread.
		if (!mainHandler.getLooper().equals(Looper.getMainLooper())) {
			throw new IllegalStateException("Create handler called from background thread");
		}
		
		dataController = new RentatixSetup(this);
	}
	
	/**
	 * Provides point of access to this class from anywhere in the Java code.
	 */
	public static DataManager getInstance() {
		return instance;
	}

	/**
	 * Attaches the given action to this manager and starts it. If an
	 * AnchorPointsException is thrown while attaching, an error is reported
	 * to the action and it is not started.
	 *
	 * @param action the particular action to start
	 */
	public final void runRequest(DataManagerAction<?> action) {
		try {
			// If attach throws AnchorPointsException, the error goes to the action and start is
			// never called. Other exceptions propagate.
			action.attach(this);
		} catch (AnchorPointsException e) {
			action.notifyError(R.string.rentatix_actionError);
			return;
		}
		
		action.start();
	}
	
	/** 
	 * Gets the network connection event bus shared by the various components
	 * @return the connection event bus
	 */
	public final ConnectionMonitor getEventBus() {
		// This lazy getter, like the sensor getters, is unsynchronized, so first calls must come
		// from one thread, such as the main thread.
		if (eventBus == null) {
			eventBus = new ConnectionMonitor(mainHandler);
		}
		return eventBus;
	}

	public final com.rentatix.rentatix.sensors.LocationSensor getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new com.rentatix.rentatix.sensors.LocationSensor(this, mainHandler);
		}
		return imageLoader;
	}

	public final Handler getMainHandler() {
		return mainHandler;
	}
	
	public final com.rentatix.rentatix.sensors.CompassSensor getLocationService() {
		if (locationService == null) {
			locationService = new com.rentatix.rentatix.sensors.CompassSensor(this);
		}
		return locationService;
	}

	public final com.rentatix.rentatix.sensors.AccelerationSensor getContentService() {
		if (contentService == null) {
			contentService = new com.rentatix.rentatix.sensors.AccelerationSensor(this);
		}
		return contentService;
	}
	
	/**
	 * Checks to see if an AuraEngine has been initialized.
	 */
	public final boolean hasArSession() {
		return (arSession != null);
	}
	
	/**
	 * Lazily initializes, then returns the AuraEngine 
	 * used by all parts of the application.
	 */
	public final com.rentatix.rentatix.common2.AuraEngine getArSession() {
		
		// this prevents concurrent creation of the session
		synchronized(cameraLock) {

			// Under cameraLock at most one session is created, and later calls return that same
			// instance.
			if (arSession == null) {
				
				File privateStorage = getExternalFilesDir(null);
				File sharedStorage = Environment.getExternalStorageDirectory();
				
				// Zero means no size is known yet. The preference defaults are also 0, so without
				// a prior storeCameraPreviewSize the engine is built with 0x0.
				if (camWidth == 0) {
					camWidth = getPreferences().getInt("camWidth", 0);
				}
				if (camHeight == 0) {
					camHeight = getPreferences().getInt("camHeight", 0);
				}
				
				com.rentatix.rentatix.application.AugmentationDataHandler dataHandler = new com.rentatix.rentatix.application.AugmentationDataHandler();
				arSession = new BackgroundTracker(camWidth, camHeight, privateStorage, sharedStorage, dataHandler);
			}
			return arSession;
		}
	}
	
	/**
	 * Shuts down the threads, services and components created by this manager.
	 */
	public final void shutdown() {
		
		// shut down various threads
		WorldSyncManager.stop();
		LocationSyncManager.stop();
		
		if (scheduledExecutor != null) {
			// shutdownNow interrupts running tasks. The field is then cleared so
			// getScheduledExecutor builds a fresh pool.
			scheduledExecutor.shutdownNow();
			scheduledExecutor = null;
		}
		
		if (happeningCreator != null) {
			happeningCreator.shutdown();
			happeningCreator = null;
		}
		if (happeningManager != null) {
			happeningManager.stop();
			happeningManager = null;
		}
		if (trackingService != null) {
			trackingService.shutdown();
			trackingService = null;
		}
		// The tracker is cleared and trackerDisabled reset together, so after shutdown getTracker
		// retries a creation that failed earlier.
		if (tracker != null) {
			tracker.shutdown();
			tracker = null;
		}
		
        // reset flag
		trackerDisabled = false;
		
		// Shutdown the AR session if instantiated
		synchronized (cameraLock) {
			if (arSession != null) {
				// Destroyed on the session's own task thread, which then releases it.
				arSession.queueGlTask(new DataManagerShutdown(this));
			}
		}

		// The controller is reset last, after every service above has been stopped.
		dataController.reset();
	}
	
	/**
	 * Lazily creates and returns the tracker. If its creation fails, null is
	 * returned until the next shutdown.
	 */
	public final com.rentatix.rentatix.database.DatabaseManager getTracker() {
		synchronized (trackerLock) {
			// A failed creation sets trackerDisabled, so later calls return null without retrying
			// until shutdown clears it.
			if (tracker == null && !trackerDisabled) {
				try {
					tracker = new com.rentatix.rentatix.database.DatabaseManager(this, getPreferences(), mainHandler, getJsonMapper());
				} catch (RentatixException e) {
					trackerDisabled = true;
				}
			}
			return tracker;
		}
	}

	public final com.rentatix.rentatix.network.AccountManager getTrackingService() {
		synchronized (eventLock) {
			if (trackingService == null) {
				// This shares the same preferences, main handler and JSON mapper as the tracker.
				trackingService = new com.rentatix.rentatix.network.AccountManager(getPreferences(), mainHandler, getJsonMapper());
			}
		}
		return trackingService;
	}
	
	/**
	 * Returns the private preferences of the application, creating them lazily.
	 */
	public final SharedPreferences getPreferences() {
		if (preferences == null) {
			// This always uses the "Rentatix" preferences file in private mode.
			preferences = getSharedPreferences("Rentatix", MODE_PRIVATE);
		}
		return preferences;
	}

	public final com.rentatix.rentatix.sensors.OrientationSensor getDataService() {
		if (dataService == null) {
			dataService = new com.rentatix.rentatix.sensors.OrientationSensor(this, mainHandler);
		}
		return dataService;
	}
	
	public final com.rentatix.rentatix.happeningcreator.PendingChannelPoller getHappeningCreator() {
		if (happeningCreator == null) {
			happeningCreator = new com.rentatix.rentatix.happeningcreator.PendingChannelPoller();
		}
		return happeningCreator; 
	}
	
	public final com.rentatix.rentatix.happeningcreator.HappeningVideoUploader getHappeningManager() {
		if (happeningManager == null) {
			happeningManager = new com.rentatix.rentatix.happeningcreator.HappeningVideoUploader();
		}
		return happeningManager;
	}
	
	/**
	 * Returns the shared scheduled executor service, creating it lazily.
	 * @return the scheduled executor service
	 */
	public final ScheduledExecutorService getScheduledExecutor() {
		if (scheduledExecutor == null) {
			// One pool of 6 core threads is shared by every caller until shutdown.
			scheduledExecutor = Executors.newScheduledThreadPool(6);
		}
		return scheduledExecutor;
	}
	
	/**
	 * Method to get the JSON mapper, which ignores unknown properties.
	 */
	public final ObjectMapper getJsonMapper() {
		if(jsonMapper == null) {
			jsonMapper = new ObjectMapper();
			// Unknown JSON properties are skipped instead of failing deserialization, for every
			// component that receives this shared mapper.
			jsonMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
		return jsonMapper;
	}

	/**
	 * Releases the AR session, so that the next getArSession builds a new one.
	 */
	static void clearArSession(DataManager manager) {
		synchronized (manager.cameraLock) {
			manager.arSession = null;
		}
	}

	public final RentatixSetup getDataController() {
		return dataController;
	}

	public final RentatixSetup getSettings() {
		return dataController;
	}

	/**
	 * Looks up the best camera preview size and stores it in the preferences.
	 * @throws RentatixException if no preview size could be found
	 */
	public final void storeCameraPreviewSize() throws RentatixException {
		Camera.Size previewSize = com.rentatix.rentatix.trackingar.CameraPreview2.chooseBestPreviewSize(this);
		
		// The size goes to the fields and to preferences together. The stored values survive
		// restarts, and the next session creation uses them.
		if (previewSize != null) {
			camWidth = previewSize.width;
			camHeight = previewSize.height;
			
			SharedPreferences.Editor ed = getPreferences().edit();
			ed.putInt("camWidth", camWidth);
			ed.putInt("camHeight", camHeight);
			PreferenceEditor.commit(ed);
		}
		else {
			throw new RentatixException(this, R.string.rentatix_noPreviewSizeError);
		}
	}

	private int getActiveNetworkType() {
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conn.getActiveNetworkInfo();
		if(activeNetwork != null){
			int netType = activeNetwork.getType();
			return netType;
        }
		else{
			// -1 matches no ConnectivityManager type, so with no active network both the wifi and
			// the cell checks return false.
			return -1;
		}
	}
	
	/**
	 * gets the current index of a given button, or -1 if unknown
	 */
	public final int getButtonIndex(RentatixButtonType button) {
		if(settingsBundle != null){
		 // Keys are enum constant names. A missing bundle or key gives -1.
		 return settingsBundle.getInt(button.name(), -1);   
		}    
		return -1;
	}
	
	public final void setSettingsBundle(Bundle settings) {
		settingsBundle = settings;
	}
	
	/**
	 * Passes the given pending count on to the setup controller.
	 * 
	 * @param count the pending count
	 */
	public final void dispatchEvent(int count) {
		dataController.setPendingCount(count);
	}
		
	/**
	 * Checks to see if user has wifi connectivity
	 */
	public final boolean isWifiConnected() {
		return (getActiveNetworkType() == ConnectivityManager.TYPE_WIFI);
	}
	
	/**
	 * Checks to see if user has a cellular connection
	 */
	public final boolean isCellConnected() {
		return (getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE);
	}
	
	/**
	 * Checks to see if the user has a network connection and is not in airplane mode
	 */
	public final boolean isNetworkAvailable() {
		
		// check for airplane mode
		boolean flightMode = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		// Airplane mode wins even when a network is still reported active.
		if (flightMode) {
			return false;
		}
		
		return(isWifiConnected() || isCellConnected());
	}
	
	public final boolean hasTelephony() {
		return (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
	}
	
	/**
	 * Determines if the device is a low memory device or not.
	 */
	public final boolean isLowMemoryDevice() {
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		int memClass = am.getMemoryClass();
		// The memory class is the per-app heap limit in megabytes, so 24 counts as low and 32 does
		// not.
		return memClass < 30;
	}
}

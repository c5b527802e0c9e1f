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
import com.rentatix.rentatix.action.ValidationException;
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
	private final Lock arSessionLock = new ReentrantLock();
	
	/** Lock guarding the creation of the database manager. */
	private final Lock databaseManagerLock = new ReentrantLock();
	
	/** Lock guarding the creation of the account manager. */
	private final Lock accountManagerLock = new ReentrantLock();
	
	private RentatixSetup dataController;
	
	/** Bundle holding the button indices. */
	private Bundle settingsBundle;
	
	com.rentatix.rentatix.common2.AuraEngine arSession;
	
	private com.rentatix.rentatix.sensors.CompassSensor compassSensor;
	private com.rentatix.rentatix.sensors.OrientationSensor orientationSensor;
	private com.rentatix.rentatix.sensors.AccelerationSensor accelerationSensor;
	private com.rentatix.rentatix.database.DatabaseManager databaseManager;
	private com.rentatix.rentatix.happeningcreator.PendingChannelPoller pendingChannelPoller;
	private com.rentatix.rentatix.happeningcreator.HappeningVideoUploader videoUploader;
	private com.rentatix.rentatix.network.AccountManager accountManager;
	
	private com.rentatix.rentatix.sensors.LocationSensor locationSensor;
	
	private ScheduledExecutorService scheduledExecutor;
	
	private SharedPreferences preferences;
	private Handler mainHandler;
	private ConnectionMonitor connectionMonitor;
	private ObjectMapper jsonMapper;

	private int camWidth = 0;
	private int camHeight = 0;
	private boolean databaseManagerDisabled = false;
	
	private static AurLogger log = new AurLogger("global");
	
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
	 * ValidationException is thrown while attaching, an error is reported
	 * to the action and it is not started.
	 *
	 * @param action the particular action to start
	 */
	public final void runRequest(DataManagerAction<?> action) {
		try {
			// If attach throws ValidationException, the error goes to the action and start is
			// never called. Other exceptions propagate.
			action.attach(this);
		} catch (ValidationException e) {
			action.notifyError(R.string.rentatix_actionError);
			return;
		}
		
		action.start();
	}
	
	/** 
	 * Gets the network connection event bus shared by the various components
	 * @return the connection event bus
	 */
	public final ConnectionMonitor getConnectionMonitor() {
		// This lazy getter, like the sensor getters, is unsynchronized, so first calls must come
		// from one thread, such as the main thread.
		if (connectionMonitor == null) {
			connectionMonitor = new ConnectionMonitor(mainHandler);
		}
		return connectionMonitor;
	}

	public final com.rentatix.rentatix.sensors.LocationSensor getLocationSensor() {
		if (locationSensor == null) {
			locationSensor = new com.rentatix.rentatix.sensors.LocationSensor(this, mainHandler);
		}
		return locationSensor;
	}

	public final Handler getMainHandler() {
		return mainHandler;
	}
	
	public final com.rentatix.rentatix.sensors.CompassSensor getCompassSensor() {
		if (compassSensor == null) {
			compassSensor = new com.rentatix.rentatix.sensors.CompassSensor(this);
		}
		return compassSensor;
	}

	public final com.rentatix.rentatix.sensors.AccelerationSensor getAccelerationSensor() {
		if (accelerationSensor == null) {
			accelerationSensor = new com.rentatix.rentatix.sensors.AccelerationSensor(this);
		}
		return accelerationSensor;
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
		synchronized(arSessionLock) {

			// Under arSessionLock at most one session is created, and later calls return that same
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
		
		if (pendingChannelPoller != null) {
			pendingChannelPoller.shutdown();
			pendingChannelPoller = null;
		}
		if (videoUploader != null) {
			videoUploader.stop();
			videoUploader = null;
		}
		if (accountManager != null) {
			accountManager.shutdown();
			accountManager = null;
		}
		// The database manager is cleared and databaseManagerDisabled reset together, so after
		// shutdown getDatabaseManager retries a creation that failed earlier.
		if (databaseManager != null) {
			databaseManager.shutdown();
			databaseManager = null;
		}
		
        // reset flag
		databaseManagerDisabled = false;
		
		// Shutdown the AR session if instantiated
		synchronized (arSessionLock) {
			if (arSession != null) {
				// Destroyed on the session's own task thread, which then releases it.
				arSession.queueGlTask(new DataManagerShutdown(this));
			}
		}

		// The controller is reset last, after every service above has been stopped.
		dataController.reset();
	}
	
	/**
	 * Lazily creates and returns the database manager. If its creation fails, null is
	 * returned until the next shutdown.
	 */
	public final com.rentatix.rentatix.database.DatabaseManager getDatabaseManager() {
		synchronized (databaseManagerLock) {
			// A failed creation sets databaseManagerDisabled, so later calls return null without
			// retrying until shutdown clears it.
			if (databaseManager == null && !databaseManagerDisabled) {
				try {
					databaseManager = new com.rentatix.rentatix.database.DatabaseManager(this, getPreferences(), mainHandler, getJsonMapper());
				} catch (RentatixException e) {
					databaseManagerDisabled = true;
				}
			}
			return databaseManager;
		}
	}

	public final com.rentatix.rentatix.network.AccountManager getAccountManager() {
		synchronized (accountManagerLock) {
			if (accountManager == null) {
				// This shares the same preferences, main handler and JSON mapper as the database manager.
				accountManager = new com.rentatix.rentatix.network.AccountManager(getPreferences(), mainHandler, getJsonMapper());
			}
		}
		return accountManager;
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

	public final com.rentatix.rentatix.sensors.OrientationSensor getOrientationSensor() {
		if (orientationSensor == null) {
			orientationSensor = new com.rentatix.rentatix.sensors.OrientationSensor(this, mainHandler);
		}
		return orientationSensor;
	}
	
	public final com.rentatix.rentatix.happeningcreator.PendingChannelPoller getPendingChannelPoller() {
		if (pendingChannelPoller == null) {
			pendingChannelPoller = new com.rentatix.rentatix.happeningcreator.PendingChannelPoller();
		}
		return pendingChannelPoller; 
	}
	
	public final com.rentatix.rentatix.happeningcreator.HappeningVideoUploader getVideoUploader() {
		if (videoUploader == null) {
			videoUploader = new com.rentatix.rentatix.happeningcreator.HappeningVideoUploader();
		}
		return videoUploader;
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
		synchronized (manager.arSessionLock) {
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
		Camera.Size previewSize = com.rentatix.rentatix.trackingar.CameraFeed.chooseBestPreviewSize(this);
		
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
			return activeNetwork.getType();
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

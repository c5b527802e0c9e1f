package com.rentatix.rentatix.application;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.location.Location;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.common.Flags;
import com.rentatix.rentatix.common.Marker;
import com.rentatix.rentatix.happeningcreator.DragMode;
import com.rentatix.rentatix.common2.AugmentationErrorCallback;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.common2.TrackerState;
import com.rentatix.rentatix.common2.TrainingState;
import com.rentatix.rentatix.common2.TrainingStateListener;
import com.rentatix.rentatix.sensors.AccelerationSensor;
import com.rentatix.rentatix.sensors.CompassSensor;
import com.rentatix.rentatix.trackerevents.TrackerEventHandler;
import com.rentatix.rentatix.trackingar.AugmentationLoader;
import com.rentatix.rentatix.web.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * Java side of the native tracker library
 *
 */
public class Tracker implements AuraEngine {
	
	protected static final AurLogger log = new AurLogger("tracker");
	
	static {	
		// Loads the NEON build when the CPU supports it and the plain build otherwise. This runs
		// once per class load and must finish before any native method below is called.
		if (CpuFeatures.supportsNeon()) {
			System.loadLibrary("tracker_neon");
		} else {
			System.loadLibrary("tracker");
		}
	}

	
	private AugmentationEventHandler augmentationEventCallback = null;

	private boolean trackingMode = false;

	private boolean alwaysStoreFrames = false;

	/*
	 * Connection to the c++ library
	 */
	private long augLoader; 
	private long animLoader;
	private long audioLoader;
	private long videoLoader;
	private long augmentationEventHandler;
	private long augmentationLinkStore;
	private long augmentationStore;
	private long backgroundDrawingManager;
	private long dataEventHandler;
	private long gpuScheduler;
	private long worldModelStore;
	private long tracker;
	private long trackerErrorHandler;
	private long trackerTrackerEventHandler;
	private long lastFrameStore;
	private long gameMessageCentreJNI;

	/**
	 * Page size for loadAllAugmentations and loadAllWorlds. A larger value means fewer native
	 * calls but bigger arrays per call.
	 */
	private final int numAugsToReturnEachTime = 50;
	private final int numWorldsToReturnEachTime = 50;

	/**
	 * Dimensions of the video feed
	 */
	private final int camWidth;
	private final int camHeight;

	/** 
	 * Root directory of the data set being used 
	 **/
	private final String rootDir;
	private final String sdcardDir;

	private Location lastLocation = null;

	private RectF croppingRectangle;
	private float cropRectOriginX;
	private float cropRectOriginY;
	private float cropRectWidth;
	private float cropRectHeight;

	/** define lock primitives to manage access to various fields **/
	private final Lock frameBufferLock = new ReentrantLock();
	private final Lock augmentationsLock = new ReentrantLock();
	private final Lock worldModelStoreLock = new ReentrantLock();

	// Track which world models are known by the tracker 
	private final Map<String, WorldModel> modelList = Collections.synchronizedMap(new HashMap<>());

	// Track which augmentations are known by the tracker 
	private final Map<String, Augmentation> linkList = Collections.synchronizedMap(new HashMap<>());

	/**
	 * List of listeners who want to assess the tracker
	 */
	final ArrayList<TrainingStateListener> trackerAssessmentListeners = new ArrayList<>();
	final Object trackerAssessmentListenerLock = new Object();

	private final AugmentationEventHandler dataLoader;

	private Flags game;

	private final AugmentationLoader jaugLoader;

	private TrackerState trackerMode = TrackerState.kTrackerTracking;

	private final boolean isLowPoweredPhone;
	private final boolean useOldLastFrameStore;

	private final List<Marker> gameNotifiers = new ArrayList<>();

	/**
	 * Create a tracker object with a specific camera resolution
	 * @param width Camera pixel width
	 * @param height Camera pixel height
	 * @param kitLocation Location of the set of data
	 * @param sharedLocation file on the SD card where data is stored
	 * @param loader Handler that loads augmentation data
	 */
	public Tracker(int width, int height, File kitLocation, File sharedLocation, 
			final AugmentationEventHandler loader) {
		// The fields are assigned first because init and the two load calls below run inside this
		// constructor. init must come before loadAllWorlds and loadAllAugmentations, since both
		// page through the native stores it creates.
		camWidth = width;
		camHeight = height;

		rootDir = kitLocation.getAbsolutePath();
		sdcardDir = sharedLocation.getAbsolutePath();

		dataLoader = loader;
		jaugLoader = new AugmentationLoader();

		DataManager appService = DataManager.getInstance();

		isLowPoweredPhone = appService.isLowMemoryDevice();
		
		final DeviceModel deviceModel;
		deviceModel = DeviceModel.detectModel();
		
		useOldLastFrameStore = deviceModel.isLowMemory();
		
		// Determine the orientation of the device.
		int usedOrientation = AppConfig.debugMode ? 
				DeviceOrientation.DeviceOrientationPortrait.getDegrees() :
					DeviceOrientation.DeviceOrientationLandscapeLeft.getDegrees();
		
		// Create the tracker.
		init(dataLoader, jaugLoader, usedOrientation);
		
		// Obtain a list of all worlds from the JNI.
		loadAllWorlds();
		// Similar deal for all augs.
		loadAllAugmentations();
	}

	/**
	 * @return the width of the camera frame
	 */
	@Override
	public final int getFrameWidth() {
		return camWidth;
	}

	/**
	 * @return the height of the camera frame
	 */
	@Override
	public final int getFrameHeight() {
		return camHeight;
	}

	/** Define the behaviour to be invoked when the augmentation changes state.
	 * @param callback
	 * */
	@Override
	public final void setAugmentationEventHandler(final AugmentationEventHandler callback) {
		this.augmentationEventCallback = callback;
		setAugmentationEventCallbackInternal(callback);
	}
	
	/** Get the AugmentationStateHandler registered with the tracker
	 * @return The registered handler
	 * */
	@Override
	public final AugmentationEventHandler getAugmentationEventHandler() { return this.augmentationEventCallback; }

	/**
	 * Set up a blank fixed pose for the given display rotation in degrees
	 */
	@Override
	public void setupBlankFixedPose(final int rotation) {
		DeviceOrientation orientation;
		
		// Display rotation in degrees maps to the tracker orientation. Any value other than 90,
		// 180 or 270, including 0 or a negative number, falls back to landscape left.
		switch (rotation) {
		case 90:
			orientation = DeviceOrientation.DeviceOrientationPortrait;
			break;
		case 180:
			orientation = DeviceOrientation.DeviceOrientationLandscapeRight;
			break;
		case 270:
			orientation = DeviceOrientation.DeviceOrientationPortraitUpsideDown;
			break;
		default:
			orientation = DeviceOrientation.DeviceOrientationLandscapeLeft;
			break;		
		}
		
		setupBlankFixedPoseInternal(orientation.getDegrees());
	}

	private native void setupBlankFixedPoseInternal(int orientation);

	/**
	 * Returns the current camera frame as RGB pixels
	 * @return The frame buffer 
	 */
	@Override
	public final int[] getFrameRGB() {
		int[] ret;
		// Reads the frame under frameBufferLock so it never overlaps updateLastFrameStore, which
		// writes under the same lock.
		frameBufferLock.lock();
		try {
			ret = getFrameRGBInternal();
		} finally { frameBufferLock.unlock(); }
		return ret;
	}
	private native int[] getFrameRGBInternal();

	/**************************************************************************************
	 * 
	 * Push in external data
	 * 
	 **************************************************************************************/

	/**
	 * Feed a camera frame, and optionally the sensor data, to the tracker
	 */
	@Override
	public void loadTrackerData(final byte[] nv21Buffer, 
			final boolean updateSensorData, 
			final boolean setLocationManually,
			final Runnable callback) {
		if (updateSensorData) {
			final AccelerationSensor accelerometerMonitor = DataManager.getInstance().getAccelerationSensor();
			final float[] acceleration = accelerometerMonitor.getValues();
			double timestamp = accelerometerMonitor.getTimestamp();
			// Each axis is divided by standard gravity, so a reading of 9.80665 m/s² becomes 1.0.
			// Device axes 0 and 1 are passed in swapped order.
			setAccelerationInMPerS(acceleration[1]/(double) SensorManager.GRAVITY_EARTH, acceleration[0]/(double) SensorManager.GRAVITY_EARTH, acceleration[2]/(double) SensorManager.GRAVITY_EARTH, timestamp);

			final CompassSensor rotationMonitor = DataManager.getInstance().getCompassSensor();
			final float[] compass = rotationMonitor.getValues();
			timestamp = rotationMonitor.getTimestamp();
			// Uses the same 0/1 axis swap as the accelerometer, and also negates every compass
			// axis. Keep the two mappings in step if either one changes.
			setCompassInMicroTesla(-compass[1], -compass[0], -compass[2], timestamp);
			
			// The location is fetched on the first call and whenever setLocationManually is true;
			// otherwise the cached value is reused. If no location is available yet, nothing is
			// sent.
			if (lastLocation == null || setLocationManually)
				lastLocation = DataManager.getInstance().getLocationSensor().getLocationOrNull();
			
			if (lastLocation != null) {
				// Altitude is always passed as 0.
				setLocationInDegrees(lastLocation.getLatitude(), lastLocation.getLongitude(), 0., GeoUtils.uptimeSeconds());
			}
		}
		// While assessing, the frame is only scored. It is neither fed to the tracker nor stored
		// as the last frame. Listeners are notified later on the main handler, not on this thread.
		if (trackerMode == TrackerState.kTrackerAssessing) {
			frameBufferLock.lock();
			try {
				final TrainingState trackerState = TrainingState.fromOrdinal(assessImage(nv21Buffer));

				// notify listeners
				DataManager.getInstance().getMainHandler().post(new TrackerAssessmentNotifier(this, trackerState));
			} finally {
				frameBufferLock.unlock();
			}
		}
		else {
			// Lock order is worldModelStoreLock, then frameBufferLock. Any code that takes both
			// must use the same order to avoid deadlock.
			worldModelStoreLock.lock();
			try {
				// Update the tracker with the frame
				updateTracker(nv21Buffer, GeoUtils.uptimeSeconds());
				frameBufferLock.lock();
				try {
					updateLastFrameStore(nv21Buffer);
				} finally {
					frameBufferLock.unlock();
				}
			} finally { worldModelStoreLock.unlock(); }
		}
		// Runs on the calling thread after the frame is handled, in either mode.
		if (callback != null)
			callback.run();
	}

	public void insertAugmentationData(final byte[] augDataBuffer, final String augDataID, final String augDataType) {
		insertAugmentationDataInternal(augDataBuffer, augDataID, augDataType);
	}
	private native void insertAugmentationDataInternal(byte[] augDataBuffer, String augDataID, String augDataType);

	@Override
	public void addAugmentationImage(final Bitmap bmp, String imageId, boolean suppressStartEvent, boolean suppressFailEvent) {
		try {
			// Each side is rounded up to a power of two and then capped at 512, without keeping
			// the aspect ratio. For example, 300x200 becomes 512x256, and 1000x64 becomes 512x64.
			int newWidth = bmp.getWidth();
			int newHeight = bmp.getHeight();
	
			// Resize the image to the next highest power of two, at most 512, if it isn't already one.
			newWidth = (int)Math.pow(2.0, Math.ceil(Math.log(newWidth)/Math.log(2)));
			newHeight = (int)Math.pow(2.0, Math.ceil(Math.log(newHeight)/Math.log(2)));
			if (newWidth > 512)
				newWidth = 512;
			if (newHeight > 512)
				newHeight = 512;
	
			Bitmap scaledBmp;
			if (newWidth != bmp.getWidth() || newHeight != bmp.getHeight()) {
				final Matrix matrix = new Matrix();
				matrix.postScale((float)newWidth/bmp.getWidth(), (float)newHeight/bmp.getHeight());
				scaledBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
			else
				scaledBmp = bmp;
	
			final ByteArrayOutputStream boas = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect.
			scaledBmp.compress(Bitmap.CompressFormat.PNG, 100, boas);
	
			// Only the scaled copy is recycled; the caller's bitmap is left usable.
			if (scaledBmp != bmp)
				scaledBmp.recycle();
	
			insertAugmentationData(boas.toByteArray(), imageId, ".png");	
		} catch (OutOfMemoryError oome) {
			// On out-of-memory, an error event is sent only when it isn't suppressed and a handler
			// has been set. Otherwise the image is dropped silently.
			if (!suppressFailEvent) {
				if (augmentationEventCallback != null) {
					AugmentationErrorEvent event = new AugmentationErrorEvent(imageId);
					augmentationEventCallback.onAugmentationEvent(event);
				}
			}
		}
	}

	/**
	 * Turn tracking mode on or off
	 */
	@Override
	public final void setCameraEnabled(final boolean draw) {
		frameBufferLock.lock();
		try {
			// Written under frameBufferLock, the same lock that guards frame reads and writes.
			trackingMode = draw;
		} finally {
			frameBufferLock.unlock();
		}
	}

	@Override
	public final void setDragMode(final DragMode mode) {
		setFixedAugmentationDragMode(mode.ordinal());
	}
	private native void setFixedAugmentationDragMode(int mode);

	@Override
	public void setAugmentationEnabled(final Augmentation augmentation, boolean activeAtLow) {
		// Ask blinkx streams for the lowest bitrate.
		String augDataURL = augmentation.getAugDataUrl();
		// URLs from this streaming host get a bitrate=lowest parameter. The rewritten URL is
		// stored back on the augmentation before it is registered.
		if(augDataURL != null && augmentation.getAugDataUrl().startsWith("http://usstream.blinkx.com/")) {
		    Map<String, List<String>> urlParameters = new HashMap<String, List<String>>();
		    urlParameters.put("bitrate", new ArrayList<String>(Arrays.asList(new String[]{"lowest"})));
		    augDataURL = UrlUtils.addParameters(augDataURL, urlParameters);
		    augmentation.setAugDataUrl(augDataURL);
		}

		augmentationsLock.lock();
		try {
			// The native store is updated first, then the Java map, both under augmentationsLock.
			// This keeps linkList mirroring the native link store.
			addAugmentationLinkSynchronised(augmentation, activeAtLow);
			linkList.put(augmentation.getLinkId(), augmentation);
		} finally { augmentationsLock.unlock(); }
	}
	private native void addAugmentationLinkSynchronised(Augmentation augmentation, boolean activeAtLow);

	/**
	 * Get a list of all known augmentations
	 * @returns An array of augmentation objects
	 */
	@Override
	public final Augmentation[] getAugmentations() {
		Augmentation[] augs;
		// Returns a snapshot array; later changes to linkList do not affect it.
		augs = linkList.values().toArray(new Augmentation[linkList.size()]);
		return augs;
	}

	// Populates the list of augmentations with those contained in C for this tracker.
	private void loadAllAugmentations() {
		// Starting at -1 makes the loop run at least once. The offset is the current map size,
		// which assumes every native entry has a distinct link id. For example, 120 links arrive
		// as pages of 50, 50 and 20, then an empty page ends the loop.
		int lastAugsLoaded = -1;
		augmentationsLock.lock();
		try {
			while (lastAugsLoaded != 0) {
				final Augmentation[] augs = getAllAugmentationsSynchronised(linkList.size(), numAugsToReturnEachTime);
				lastAugsLoaded = augs.length;
				for (Augmentation aug : augs)
					linkList.put(aug.getLinkId(), aug);
			}
		} finally { augmentationsLock.unlock(); }
	}
	private native Augmentation[] getAllAugmentationsSynchronised(final int offset, final int limit);


	/***************************************************************************************
	 * 
	 * Live / paused
	 * 
	 **************************************************************************************/
	@Override
	public final void setPaused(final boolean paused) {
		frameBufferLock.lock();
		try {
			// Written under frameBufferLock, like the other frame-related state.
			alwaysStoreFrames = paused;
		} finally {
			frameBufferLock.unlock();
		}
	}

	@Override
	public void deleteWorldsAndLinks(final Iterable<String> worldsToDelete, 
			final Iterable<String> augsToDelete,
			final Runnable callback) {
		// First deal with all the worlds.
		for (final String worldID : worldsToDelete) {
			// The lock is taken per world, so other threads can get in between deletions. Worlds
			// are deleted with force, and removed from modelList only when the native side reports
			// the deletion.
			worldModelStoreLock.lock();
			try {
				if (attemptDeleteWorld(worldID, true))
					modelList.remove(worldID);
			} finally { worldModelStoreLock.unlock(); }
		}
		// Deal with the links as well.
		augmentationsLock.lock();
		try {
			for (final String linkID : augsToDelete) {
				if (attemptDeleteLink(linkID))
					linkList.remove(linkID);
			}
		} finally { augmentationsLock.unlock(); }
		// Runs on the calling thread after both deletion passes.
		if (callback != null)
			callback.run();
	}
	// Attempt to delete the specified world. The return value indicates
	// whether the world was, in fact, deleted.
	public native boolean attemptDeleteWorld(final String worldID, final boolean forceDeletion);
	// Attempt to delete the specified augmentation. The return value
	// indicates whether the augmentation was, in fact, deleted.
	public native boolean attemptDeleteLink(final String linkID);

	/**
	 * Update the cache
	 * @param linkId
	 */
	@Override
	public final void invalidateLink(final String linkId) {
		augmentationsLock.lock();
		try {
			// The cache is invalidated even when linkId is not in linkList. The revision reset
			// only applies to known links.
			invalidateCacheForLink(linkId);
			
			final Augmentation aug = linkList.get(linkId);
			if (aug != null) {
				aug.resetRevisionId();
			}
		} finally {augmentationsLock.unlock(); }
	}
	public native void invalidateCacheForLink(String linkId);

	/**
	 * Force all data loaders to run again
	 */
	@Override
	public final void resume() {
		augmentationsLock.lock();
		try {
			// Invalidate the cache here so that updated augmentations are pushed into the tracker.
			invalidateCacheSynchronised();
			
			// Reset the revision number of all the augmentations known in this tracker.
			for (Augmentation aug : linkList.values()) {
				aug.resetRevisionId();
			}
		} finally {augmentationsLock.unlock(); }
	}
	private native void invalidateCacheSynchronised();

	/**
	 * Draw the augmentations, giving up if the lock is not free within two seconds
	 */
	@Override
	public final void pause() {
		try {
			// Waits at most 2000 ms. If the lock is still held, or the wait is interrupted,
			// drawing is skipped without any error.
			if (augmentationsLock.tryLock(2000, TimeUnit.MILLISECONDS)) {
				try {
					drawAugmentations();
				} finally {augmentationsLock.unlock();}
			}
		} catch (InterruptedException e) {}
	}
	private native void drawAugmentations();

	// Training listener methods.

	@Override
	public final void setTrainingListener(final TrainingStateListener listener) {
		synchronized (trackerAssessmentListenerLock) {
			// Set listener
			if (listener != null) {
				// A null listener is ignored. The same listener can be added twice, and each
				// remove call takes out only one copy.
				trackerAssessmentListeners.add(listener);
			}
		}
	}

	@Override
	public final boolean removeTrainingListener(final TrainingStateListener listener) {
		synchronized (trackerAssessmentListenerLock) {
			// Return true if the listener was actually removed
			return listener != null && trackerAssessmentListeners.remove(listener);
		}
	}


	@Override
	public final void setTrackerStateListener(final TrackerState state) {
		trackerMode = state;
	}

	/**
	 * Get a list of all known world models
	 * @returns An array of world models
	 */
	@Override
	public final WorldModel[] getWorldModels() {
		WorldModel[] worlds;
		worlds = modelList.values().toArray(new WorldModel[modelList.size()]);
		return worlds;
	}

	// Populates the list of worlds in AAL with those contained in C for this tracker.

	private void loadAllWorlds() {
		int lastWorldsLoaded = -1;
		worldModelStoreLock.lock();
		try {
			while (lastWorldsLoaded != 0) {
				final WorldModel[] worlds = getAllWorldsSynchronised(modelList.size(), numWorldsToReturnEachTime);
				lastWorldsLoaded = worlds.length;
				for (WorldModel world : worlds)
					modelList.put(world.getWorldId(), world);
			}
		} finally { worldModelStoreLock.unlock(); }
	}
	private native WorldModel[] getAllWorldsSynchronised(final int offset, final int limit);

	/**************************************************************************************
	 * 
	 * Request data from c++ core
	 * 
	 *************************************************************************************/

	@Override
	public final void setViewport(final RectF croppingRectangle) {
		// The rectangle must not be null. The field is assigned before the first dereference, so a
		// null leaves it set and then throws. Its corners are copied here, so later changes to the
		// caller's RectF show up in getViewport but not in the cached crop values.
		this.croppingRectangle = croppingRectangle;
		cropRectOriginX = croppingRectangle.left;
		cropRectOriginY = croppingRectangle.top;
		cropRectWidth = croppingRectangle.width();
		cropRectHeight = croppingRectangle.height();
	}

	@Override
	public final RectF getViewport() {
		return croppingRectangle;
	}

	@Override
	public void setWorldModel(final WorldModel model) {
		worldModelStoreLock.lock();
		try {
			// The native store is updated first. The map then holds a new WorldModel built from
			// model, not the caller's instance.
			useModelSynchronised(model);
			// Add a reference to the world.
			modelList.put(model.getWorldId(), new WorldModel(model));
		} finally { worldModelStoreLock.unlock(); }
	}
	private native void useModelSynchronised(final WorldModel model);

	/**
	 * Remove the placeholder URL from an augmentation link
	 * @param augmentationId
	 * @return The result of the native call
	 */
	@Override
	public final boolean removePlaceholderURL(final String augmentationId) {
		augmentationsLock.lock();
		boolean removed;
		try {
			// The returned flag is the result of the removal call, under augmentationsLock like
			// the other link operations.
			removed = removePlaceholderURLFromLinkSynchronised(augmentationId);
		} finally { augmentationsLock.unlock(); }
		return removed;
	}

	/**
	 * Get the data urls associated with an augmentation link
	 * @param augmentationId
	 * @return A list of data urls of augmentation file data locations
	 */
	@Override
	public final String[] getDataURLs(final String augmentationId) {
		String[] augmentationIds;
		augmentationsLock.lock();
		try {
			augmentationIds = getDataURLForAugmentationSynchronised(augmentationId);
		} finally { augmentationsLock.unlock(); }
		return augmentationIds;
	}

	/**
	 * Get the link information for an augmentation link
	 * @param augmentationId
	 * @return The link to the augmentation data
	 */
	@Override
	public final Augmentation getAugmentation(final String augmentationId) {
		Augmentation aug;
		augmentationsLock.lock();
		try {
			aug = getAugmentationSynchronised(augmentationId);
		} finally { augmentationsLock.unlock(); }
		return aug;
	}

	/**
	 * Get the augmentations that are to be uploaded
	 * @param augIds
	 * @return
	 */
	@Override
	public final Augmentation[] getAugmentationsToBeUploaded(final String augIds) {
		Augmentation[] augs;
		augmentationsLock.lock();
		try {
			augs = getAugmentationsToBeUploadedSynchronised(augIds);
		} finally { augmentationsLock.unlock(); }
		return augs;
	}

	/**
	 * Preload all augmentations
	 */
	@Override
	public void preloadAllAugmentations() {
		augmentationsLock.lock();
		try {
			preloadAllAugmentationsSynchronised();
		} finally { augmentationsLock.unlock(); }
	}

	/**
	 * Create a flat augmentation, independent of tracking
	 * @param augName
	 * @param augType
	 * @param scale
	 * @param dataUrl
	 * @param adaptiveScale
	 */
	@Override
	public void createFixedAugmentation(final String augName, final int augType, final double scale, final String dataUrl, boolean adaptiveScale) {
		augmentationsLock.lock();
		try {
			createFixedAugmentationSynchronised(augName, augType, scale, dataUrl, adaptiveScale);
		} finally { augmentationsLock.unlock(); }
	}

	/**
	 * Delete the flat augmentation
	 */
	@Override
	public final void updateFrame() {
		augmentationsLock.lock();
		try {
			deleteFixedAugmentationSynchronised();
		} finally { augmentationsLock.unlock(); }
	}

	/**
	 * Get the bounds of the fixed augmentation relative to the the tracking screen
	 */
	@Override
	public native double[] getFixedAugmentationCornersScaled();


	/**
	 * Copy an augmentation from a temp directory to the tracker cache
	 * @param tempFileURL
	 * @param augDataID
	 * @param fileExtn
	 */
	@Override
	public native void copyAugmentationDataFromTempFile(String tempFileURL, String augDataID, String fileExtn);

	/**
	 *  Retrieve the last frame
	 */	
	@Override
	public native int[] getLastFrame();

	public native int decodeNextAnimFramesIfNeeded(int begin);
	public native void decodeNextAnimationFrame();
	public native boolean haveGotEnoughAnimFrames(boolean waitFlag);
	public native void releaseAnimationResources();
	public native boolean insertAnimFramesIntoAug();

	/**
	 * Set up the GL camera
	 * @param camWidth
	 * @param camHeight
	 * @param isDisplayMirrored
	 */
	@Override
	public native void setupGlCamera(int camWidth, int camHeight, boolean isDisplayMirrored);

	/**
	 * Release the storage on the c++ side and delete all data structures
	 */
	@Override
	public native void destroy();

	@Override
	public native void cleanupGL();

	@Override
	public native void trackerStart();

	@Override
	public native void trackerStop();

	/**
	 * Run the scheduled GPU work on the calling thread
	 */
	@Override
	public native void doScheduledGpuWork();

	@Override
	public native void setFullscreenSize();

	@Override
	public native boolean poseValid();

	@Override
	public native void loadAugmentationJob(long augPtrInternal);

	// Touch and gesture input.
	@Override
	public native void selectAugmentation(float x, float y);

	@Override
	public native void didTouch();

	@Override
	public native void didDoubleTap(float x, float y);

	@Override
	public native void didPan(float x, float y);

	@Override
	public native void didEndPan(float x, float y);

	@Override
	public native void didRotate(float x, float y, float angle);

	@Override
	public native void didEndRotate();

	@Override
	public native void didZoom(float x1, float y1, float x2, float y2);

	@Override
	public native void didEndZoom();

	@Override
	public final void addObserver(final Marker notifier) {
		gameNotifiers.add(notifier);
	}

	@Override
	public final void removeObserver(final Marker notifier) {
		gameNotifiers.remove(notifier);
	}

	/** 
	 * Runs the given task immediately on the calling thread.
	 * */
	@Override
	public void queueGlTask(Runnable task) {
		task.run();
	}

	/**
	 * Set the callback that receives augmentation errors
	 */
	@Override
	public native void setAugmentationErrorCallback(AugmentationErrorCallback callback);

	/**
	 * Register an object as a handler for tracker events. 
	 **/
	@Override
	public native void setTrackerEventCallback( TrackerEventHandler handler );


	/*****************************************************************************************************************************
	 * 
	 * JNI calls 
	 * 
	 *****************************************************************************************************************************/


	private native void init(AugmentationEventHandler loader, AugmentationLoader augLoader, int usedOrientation);

	/**
	 * Store the frame as the last frame
	 * @param nv21Buffer
	 */
	private native void updateLastFrameStore(byte[] nv21Buffer);

	/**
	 * Update the tracker with a camera frame
	 */
	private native void updateTracker(byte[] nv21Buffer, double timestamp);
	private native int assessImage(byte[] nv21Buffer);                 // Returns the ordinal of a TrainingState

	private native void setAccelerationInMPerS(double x, double y, double z, double timestamp);
	private native void setLocationInDegrees(double x, double y, double z, double timestamp);
	private native void setCompassInMicroTesla(double x, double y, double z, double timestamp);
	private native void setRotationInRadians(double x, double y, double z, double timestamp);

	private native boolean imageMatchesExistingInternal(); 

	// Remove the placeholder URL from a link
	private native boolean removePlaceholderURLFromLinkSynchronised(String augId);

	// Set the handler that receives augmentation events from the tracker.
	public native void setAugmentationEventCallbackInternal(AugmentationEventHandler augmentationStateHandler);

	// Augmentation handling C++ functions.
	private native void preloadAllAugmentationsSynchronised();
	private native Augmentation getAugmentationSynchronised(final String augId);
	private native Augmentation[] getAugmentationsToBeUploadedSynchronised(final String augIds);
	private native String[] getDataURLForAugmentationSynchronised(final String title);
	
	// Creates a fixed augmentation
	private native void createFixedAugmentationSynchronised(String augName, int augType, double scale, String dataUrl, boolean adaptiveScale);

	// Removes the fixed augmentation
	private native void deleteFixedAugmentationSynchronised(); 

	/** Get the number of augmentations currently contained within the tracker */
	private native int getAugmentationLinkStoreSizeSynchronised();
}

/*
 * Declares, without implementing, an engine that manages augmentations, world models and links,
 * camera frames and tracker data, gesture input and work queued for the GL context. Callers
 * register handlers and listeners through the setters, feed frames and touches in, and read back
 * augmentations, viewport and frame data. Ordering, threading and lifetime rules are left to the
 * implementation.
 */
package com.rentatix.rentatix.common2;

import android.graphics.RectF;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.happeningcreator.DragMode;
import com.rentatix.rentatix.common.Marker;
import com.rentatix.rentatix.trackerevents.TrackerEventHandler;

public interface AuraEngine {
	
	public void preloadAllAugmentations();
	public void setupBlankFixedPose(int rotation);
	public void addAugmentationImage(android.graphics.Bitmap image, String augmentationId, boolean suppressStartEvent, boolean suppressFailEvent);
	public void setViewport(android.graphics.RectF viewport);
	public void setAugmentationEnabled(Augmentation augmentation, boolean enabled);
	public void setWorldModel(WorldModel worldModel);
	public void setAugmentationEventHandler(AugmentationEventHandler augmentationEventHandler);
	/**
	 * Observers are Marker objects, and removeObserver takes the same type to detach one.
	 */
	public void addObserver(Marker observer);
	/**
	 * The registered TrainingStateListener receives TrainingState values, and
	 * removeTrainingListener reports removal as a boolean.
	 */
	public void setTrainingListener(TrainingStateListener observer);
	/**
	 * Takes a TrackerState enum value (kTrackerTracking or kTrackerAssessing), not a callback
	 * object.
	 */
	public void setTrackerStateListener(TrackerState observer);
	public void setDragMode(DragMode mode);
	/**
	 * Takes the world ids and the link ids to delete in one call, plus a Runnable callback.
	 */
	public void deleteWorldsAndLinks(Iterable<String> worldsToDelete, Iterable<String> augsToDelete, java.lang.Runnable callback);
	/**
	 * Takes a Runnable to queue; the signature fixes neither when nor on which thread it runs.
	 */
	public void queueGlTask(Runnable task);
	public void invalidateLink(String linkId);
	public void createFixedAugmentation(String augId, int augType, double aspect, String data, boolean updateNeeded);
	public void setCameraEnabled(boolean cameraEnabled);
	/**
	 * Tracker data arrives as raw bytes; the sensor and location flags are passed through as
	 * given.
	 */
	public void loadTrackerData(byte[] nv21Buffer, boolean updateSensorData, boolean setLocationManually, Runnable callback);
	public AugmentationEventHandler getAugmentationEventHandler();
	public void removeObserver(Marker observer);
	/**
	 * setPaused(boolean) and the pause()/resume() pair are separate declarations, and the
	 * interface does not relate them.
	 */
	public void setPaused(boolean paused);
	public boolean removeTrainingListener(TrainingStateListener observer);
	public String[] getDataURLs(String serverId);
	public void updateFrame();
	public Augmentation getAugmentation(String augId);
	public void cleanupGL();
	public void copyAugmentationDataFromTempFile(String tempFileURL, String augDataID, String fileExtn);
	public Augmentation[] getAugmentationsToBeUploaded(String serverId);
	public WorldModel[] getWorldModels();
	public void destroy();
	/**
	 * Gesture entry points take screen coordinates, scales, rotations and velocities as floats
	 * whose units the interface does not fix.
	 */
	public void didDoubleTap(float x, float y);
	public void didEndPan(float velocityX, float velocityY);
	public void didEndRotate();
	public void didEndZoom();
	public void didPan(float x, float y);
	public void didRotate(float rotation, float x, float y);
	public void didTouch();
	public void didZoom(float scale, float x, float y, float velocity);
	public void doScheduledGpuWork();
	public boolean removePlaceholderURL(String augId);

	public Augmentation[] getAugmentations();
	public void pause();
	public void resume();
	/**
	 * Returns the current camera frame as RGB pixels.
	 */
	public int[] getFrameRGB();
	public void setFullscreenSize();
	public void setupGlCamera(int i, int j, boolean k);
	public RectF getViewport();
	public int getFrameWidth();
	public int getFrameHeight();
	
	public boolean poseValid();
	public int[] getLastFrame();
	public double[] getFixedAugmentationCornersScaled();
	public void selectAugmentation(float normalisedScreenX, float normalisedScreenY);
	
	public void trackerStop();
	/**
	 * AugmentationErrorCallback declares no methods, so this contract names no call the engine
	 * makes on it.
	 */
	public void setAugmentationErrorCallback(AugmentationErrorCallback callback);
	public void loadAugmentationJob(long job);
	/**
	 * Pairs with trackerStart and trackerStop, and the handler type is TrackerEventHandler.
	 */
	public void setTrackerEventCallback(TrackerEventHandler eventHandler);
	public void trackerStart();
	
}

/*
 * Wraps the Tracker base class so that each public operation is posted as a task to one of two
 * looper threads instead of running on the caller's thread. Frame loading goes to frameHandler and
 * every other operation goes to trackerHandler. Operations therefore keep their posting order
 * within each queue, but not across the two queues. The posted task objects call back into the
 * base* methods, which run the inherited implementation on the looper thread. Operations use the
 * handlers without a null check, so they depend on the constructor having waited for both
 * handlers.
 */
package com.rentatix.rentatix.application;

import android.graphics.Bitmap;
import android.os.Handler;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;

import java.io.File;

/** Tracker that runs its operations on background threads.
 */
public final class BackgroundTracker extends Tracker {

    /** Handler for the posted tracker operations.
     */
    volatile Handler trackerHandler = null;
    
    /** Handler for the posted frame data.
     */
    volatile Handler frameHandler = null;
    
    /**
     * Both threads are created during field initialization, which Java runs after the super
     * constructor returns, and each is handed this tracker; neither runs until it is started in
     * the constructor.
     */
    private final Thread imageThread = new CallbackLooperThread(this, "UseImageBackgroundThread");
    
    private final Thread trackerThread = new LooperThread(this, "TrackerBackgroundThread");
    
    /** Construct a tracker and start its background threads.
     * @param width
     * @param height
     * @param appDir
     * @param tempDir
     * @param handler - augmentation events handler.
     */
    public BackgroundTracker(int width, int height, File appDir, File tempDir, AugmentationEventHandler handler) {
        // The base constructor runs before the thread fields exist and before either handler is
        // set, so any overridden method it called would see trackerHandler as null.
        super(width, height, appDir, tempDir, handler);
        
        // The priority is one above normal when start is called and is set back to NORM_PRIORITY
        // once start returns.
        imageThread.setPriority(Thread.NORM_PRIORITY + 1);
        imageThread.start();
        imageThread.setPriority(Thread.NORM_PRIORITY);
        
        // The tracker thread keeps the priority it inherited from the thread that built this
        // object.
        trackerThread.start();
        
        /* wait until both handlers have been set */
        while (trackerHandler == null || frameHandler == null) {
            // Polls every 10 ms and swallows interrupts, so the constructor blocks until the
            // handlers are set, with no upper bound.
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException e) {}
        }
    }
    
    @Override
    public final void setAugmentationEnabled(Augmentation augmentation, boolean activeAtLow) {
        // Each operation below only posts a task and returns at once; the base behaviour runs
        // later on the tracker looper, in the order the calls were made.
        this.trackerHandler.post(new SetAugmentationEnabledTask(this, augmentation, activeAtLow));    
    }
    
    @Override
    public final void setWorldModel(WorldModel worldModel) {
        this.trackerHandler.post(new SetWorldModelTask(this, worldModel));
    }
    
    @Override
    public final void createFixedAugmentation(final String augName, final int augType, final double scale, final String dataUrl, final boolean adaptiveScale) {
        this.trackerHandler.post(new CreateFixedAugmentationTask(this, augName, augType, scale, dataUrl, adaptiveScale));
    }
    
    @Override
    public final void setupBlankFixedPose(final int rotation) {
        this.trackerHandler.post(new SetupBlankFixedPoseTask(this, rotation));
    }
    
    @Override
    public final void loadTrackerData(final byte[] nv21Buffer, final boolean updateSensorData, final boolean setLocationManually, final Runnable callback) {
        // Frames use their own queue, so a frame may be handled before or after tracker operations
        // posted around the same time.
        this.frameHandler.post(new LoadTrackerDataTask(this, nv21Buffer, updateSensorData, setLocationManually, callback));
    }
    
    @Override
    public final void preloadAllAugmentations() {
        this.trackerHandler.post(new PreloadAllAugmentationsTask(this));
    }
    
    @Override
    public final void deleteWorldsAndLinks(final Iterable<String> worldsToDelete, final Iterable<String> augsToDelete, final Runnable callback) {
        this.trackerHandler.post(new DeleteWorldsAndLinksTask(this, worldsToDelete, augsToDelete, callback));
    }
    
    @Override
    public final void copyAugmentationDataFromTempFile(final String tempFileURL, final String augDataID, final String fileExtn) {
        this.trackerHandler.post(new CopyAugmentationDataTask(this, tempFileURL, augDataID, fileExtn));
    }
    
    @Override
    public final void insertAugmentationData(final byte[] augDataBuffer, final String augDataID, final String augDataType) {
        this.trackerHandler.post(new InsertAugmentationDataTask(this, augDataBuffer, augDataID, augDataType));
    }
    
    @Override
    public final void addAugmentationImage(final Bitmap bmp, final String imageId, final boolean suppressStartEvent, final boolean suppressFailEvent) {
        this.trackerHandler.post(new AddAugmentationImageTask(this, bmp, imageId, suppressStartEvent, suppressFailEvent));
    }
    
    @Override
    public final void queueGlTask(final Runnable task) {
        // The task is queued as is, so it runs on the same thread, and in the same order, as the
        // other trackerHandler operations.
        this.trackerHandler.post(task);
    }
    
    @Override
    public final void destroy() {
        // Looper.quit ends the loop without handling messages still queued, so operations posted
        // but not yet run are dropped, and later posts fail; super.destroy then runs on the
        // calling thread.
        this.frameHandler.getLooper().quit();
        this.trackerHandler.getLooper().quit();
        super.destroy();
    }

    /* Direct calls to the base implementations, used by the posted tasks. */

    void basePreloadAllAugmentations() {
        // The base* methods call the inherited implementation directly; a posted task that called
        // the public override instead would post itself again rather than doing the work.
        super.preloadAllAugmentations();
    }

    void baseSetupBlankFixedPose(int rotation) {
        super.setupBlankFixedPose(rotation);
    }

    void baseAddAugmentationImage(Bitmap bmp, String imageId, boolean suppressStartEvent, boolean suppressFailEvent) {
        super.addAugmentationImage(bmp, imageId, suppressStartEvent, suppressFailEvent);
    }

    void baseSetAugmentationEnabled(Augmentation augmentation, boolean activeAtLow) {
        super.setAugmentationEnabled(augmentation, activeAtLow);
    }

    void baseSetWorldModel(WorldModel worldModel) {
        super.setWorldModel(worldModel);
    }

    void baseDeleteWorldsAndLinks(Iterable<String> worldsToDelete, Iterable<String> augsToDelete, Runnable callback) {
        super.deleteWorldsAndLinks(worldsToDelete, augsToDelete, callback);
    }

    void baseCreateFixedAugmentation(String augName, int augType, double scale, String dataUrl, boolean adaptiveScale) {
        super.createFixedAugmentation(augName, augType, scale, dataUrl, adaptiveScale);
    }

    void baseCopyAugmentationDataFromTempFile(String tempFileURL, String augDataID, String fileExtn) {
        super.copyAugmentationDataFromTempFile(tempFileURL, augDataID, fileExtn);
    }

    void baseInsertAugmentationData(byte[] augDataBuffer, String augDataID, String augDataType) {
        super.insertAugmentationData(augDataBuffer, augDataID, augDataType);
    }

    void baseLoadTrackerData(byte[] nv21Buffer, boolean updateSensorData, boolean setLocationManually, Runnable callback) {
        super.loadTrackerData(nv21Buffer, updateSensorData, setLocationManually, callback);
    }

}

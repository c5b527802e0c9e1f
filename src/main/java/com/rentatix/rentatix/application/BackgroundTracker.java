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
        super(width, height, appDir, tempDir, handler);
        
        // The raised priority is in effect from the thread's start until the reset two lines down;
        // afterwards the thread runs at normal priority.
        imageThread.setPriority(Thread.NORM_PRIORITY + 1);
        imageThread.start();
        imageThread.setPriority(Thread.NORM_PRIORITY);
        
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
    public final void setAugmentationEnabled(Augmentation augmentation, boolean bln) {
        // Each public operation only posts a task and returns; the work runs on the tracker thread
        // in posting order.
        this.trackerHandler.post(new ApAugmentationRunnable(this, augmentation, bln));    
    }
    
    @Override
    public final void setWorldModel(WorldModel worldModel) {
        this.trackerHandler.post(new ApWorldRunnable(this, worldModel));
    }
    
    @Override
    public final void addAugmentation(final String str, final int i, final double d, final String str2, final boolean bln) {
        this.trackerHandler.post(new ApUpdateRunnable(this, str, i, d, str2, bln));
    }
    
    @Override
    public final void setTrackingMode(final int i) {
        this.trackerHandler.post(new ApIntRunnable(this, i));
    }
    
    @Override
    public final void loadTrackerData(final byte[] bytes, final boolean bln, final boolean bln2, final Runnable runnable) {
        // Frames go to a separate thread, so they are not ordered against the tracker operations.
        this.frameHandler.post(new BytesTask(this, bytes, bln, bln2, runnable));
    }
    
    @Override
    public final void reset() {
        this.trackerHandler.post(new FlushTask(this));
    }
    
    @Override
    public final void deleteWorldsAndLinks(final Iterable<String> iterable, final Iterable<String> iterable2, final Runnable runnable) {
        this.trackerHandler.post(new IterableTask(this, iterable, iterable2, runnable));
    }
    
    @Override
    public final void copyAugmentationDataFromTempFile(final String string, final String string2, final String string3) {
        this.trackerHandler.post(new TripleStringTask(this, string, string2, string3));
    }
    
    @Override
    public final void insertAugmentationData(final byte[] bytes, final String string, final String string2) {
        this.trackerHandler.post(new PayloadTask(this, bytes, string, string2));
    }
    
    @Override
    public final void addAugmentationImage(final Bitmap bitmap, final String string, final boolean bln, final boolean bln2) {
        this.trackerHandler.post(new BitmapTask(this, bitmap, string, bln, bln2));
    }
    
    @Override
    public final void queueGlTask(final Runnable runnable) {
        // Runs on the tracker thread in order with the posted operations.
        this.trackerHandler.post(runnable);
    }
    
    @Override
    public final void destroy() {
        // Quitting the loopers discards tasks still queued; super.destroy runs on the calling
        // thread.
        this.frameHandler.getLooper().quit();
        this.trackerHandler.getLooper().quit();
        super.destroy();
    }

    /* Direct calls to the base implementations, used by the posted tasks. */

    void baseFlush() {
        // The base methods call the superclass directly; the posted tasks must use them, since
        // calling the overrides would post the work again instead of doing it.
        super.reset();
    }

    void baseSetMode(int i) {
        super.setTrackingMode(i);
    }

    void baseAddBitmap(Bitmap bitmap, String string, boolean bln, boolean bln2) {
        super.addAugmentationImage(bitmap, string, bln, bln2);
    }

    void baseAddAugmentation(Augmentation augmentation, boolean bln) {
        super.setAugmentationEnabled(augmentation, bln);
    }

    void baseAddWorldModel(WorldModel worldModel) {
        super.setWorldModel(worldModel);
    }

    void baseUpdateContent(Iterable<String> iterable, Iterable<String> iterable2, Runnable runnable) {
        super.deleteWorldsAndLinks(iterable, iterable2, runnable);
    }

    void baseUpdate(String str, int i, double d, String str2, boolean bln) {
        super.addAugmentation(str, i, d, str2, bln);
    }

    void baseCopyAugmentationDataFromTempFile(String string, String string2, String string3) {
        super.copyAugmentationDataFromTempFile(string, string2, string3);
    }

    void baseInsertAugmentationData(byte[] bytes, String string, String string2) {
        super.insertAugmentationData(bytes, string, string2);
    }

    void baseProcessFrame(byte[] bytes, boolean bln, boolean bln2, Runnable runnable) {
        super.loadTrackerData(bytes, bln, bln2, runnable);
    }

}

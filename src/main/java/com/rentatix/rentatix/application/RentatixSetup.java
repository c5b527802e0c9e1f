package com.rentatix.rentatix.application;

import android.os.Handler;
import android.os.StatFs;

import com.rentatix.rentatix.common2.UserStateCallback;

import java.io.File;
import java.util.concurrent.Semaphore;

/** Performs setup of the rentatix environment.
 */
public final class RentatixSetup {
    
    /** Internal log.
     */
    static final AurLogger log = new AurLogger("setup");
    
    /** Handler that callbacks are posted to.
     */
    private final Handler handler;
    
    /** Client callback.
     */
    RentatixSetupCallback callback;
    
    /** Pending setup tasks.
     */
    final Semaphore semaphore = new Semaphore(0);
    
    /** Load complete flag.
     */
    boolean loaded = false;
    
    /** Pending count; when positive the retry task runs on start.
     */
    int pendingCount = 0;
    
    /** Reference to data manager for context access.
     */
    final DataManager dataManager;
    
    final UserStateCallback updateListener = new ResourceReleaseListener(this);
    
    /** Run on the executor once the prerequisites are checked.
     */
    final Runnable startRunnable = new ReleaseRunnable(this);
    
    private final Runnable resourceRunnable = new IntegrityCheckTask(this);
    
    private final Runnable retryRunnable = new ResourceCopyTask(this);
    
    private final Runnable checkRunnable = new ConnectTask(this);
    
    private final Runnable refreshRunnable = new PermitWaitTask(this);

    RentatixSetup(DataManager dataManager) {
        this.dataManager = dataManager;
        // Errors, warnings and the loaded notification are all posted to this handler, so
        // callbacks run on its thread in posting order.
        this.handler = dataManager.getMainHandler();
    }
    
    /** Start the rentatix setup.
     * @param callback - handler for completion notification.
     */
    public final void start(RentatixSetupCallback callback) {
        RentatixSetupCallback old = this.callback;
        this.callback = callback;
        
        // A start() while a callback is still registered fails the previous caller; the new
        // callback has already replaced it.
        if (old != null) {
            handler.post(new SetupFailRunnable(this, old));
        }
        else if (loaded) {
            // Already loaded: none of the checks are repeated.
            notifyLoaded();
        }
        else {            
            // Posted, not run, so the storage checks below happen first; their errors and warnings
            // still queue after this task.
            handler.post(new SetupInitTask(this));
            
            final File ext = dataManager.getExternalFilesDir(null);
            // Error 1 is posted but the init task above still runs; none of the executor tasks
            // start.
            if (ext == null) {
                /* no external storage */
                postError(1);
            }
            else {
                /* warn when less than 20 MB are free */
                final StatFs stats = new StatFs(ext.getAbsolutePath());
                // Cast to long before multiplying to avoid int overflow. 20971520 is 20 × 1024 ×
                // 1024; e.g. 5000 free blocks of 4096 bytes give 20,480,000 and trigger warning
                // 101.
                if ((long) stats.getAvailableBlocks() * stats.getBlockSize() <
                        20971520L) {
                    postWarning(101);
                }
                
                if (!DataManager.getInstance().getLocationSensor().hasEnabledProvider()) {
                    postWarning(102);
                }
                
                // Start from zero permits so none left over from an earlier start count; with
                // nothing pending, one permit is released here instead of running the retry task.
                semaphore.drainPermits();
                
                if (pendingCount > 0) {
                    dataManager.getScheduledExecutor().execute(retryRunnable);
                }
                else {
                    semaphore.release();
                }
                
                // The three tasks are only queued; the order they run in depends on the executor.
                dataManager.getScheduledExecutor().execute(checkRunnable);
                dataManager.getScheduledExecutor().execute(resourceRunnable);
                dataManager.getScheduledExecutor().execute(refreshRunnable);
            }
        }
    }
    
    /** Package-private count setter.
     * @param count - pending count.
     */
    final void setPendingCount(int count) {
        pendingCount = count;
    }
    
    /** The offline data could not be installed: it is not tried again.
     */
    final void handleCopyFailure() {
        pendingCount = 0;
    }

    /** Offline when the launch carried an offline data bundle.
     */
    public final boolean isOffline() {
        return pendingCount > 0;
    }

    /** Post an error to the handler.
     * @param errorCode - error description.
     */
    final void postError(int errorCode) {
        handler.post(new LoadFailNotifier(this, errorCode));
        
    }
    
    /** Post a warning to the handler.
     * @param warningCode - warning description.
     */
    final void postWarning(int warningCode) {
        handler.post(new LoadWarningTask(this, warningCode));
    }
    
    /** Load complete notification.
     */
    final void notifyLoaded() {
        // The world sync starts on the calling thread, before SetupLoadedTask sets loaded on the
        // handler.
        WorldSyncManager.start();
        // Completion callback posted to the handler
        handler.post(new SetupLoadedTask(this));
    }
    
    /** Reset setup to unloaded state.
     */
    public final void reset() {
        // Only the loaded flag is cleared; callback and pendingCount keep their values.
        loaded = false;        
    }
    
}

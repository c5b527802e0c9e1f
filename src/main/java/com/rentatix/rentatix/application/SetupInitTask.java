/*
 * Runs the first setup checks, posted to the main handler by RentatixSetup.start. It records the
 * camera preview size, looks up the tracking activity named in resources and sets
 * AppConfig.debugMode from that activity's orientation. It then hands owner.startRunnable to the
 * scheduled executor. Any failure along the way is mapped to an error code and posted through
 * owner.postError, followed by a DataManager shutdown when an instance exists; in that case
 * startRunnable is never executed.
 */
package com.rentatix.rentatix.application;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.exceptions.RentatixException;

/** Checks the setup prerequisites and starts the setup on the executor.
 */
final class SetupInitTask implements Runnable {
    
    private RentatixSetup owner;

    SetupInitTask(RentatixSetup owner) {
        this.owner = owner;
    }

    /** Check the prerequisites; on failure post an error and shut down.
     */
    @Override
    public final void run () {
        try {
            // A missing preview size is expected to surface here as an RentatixException with
            // rentatix_noPreviewSizeError, which the handler below maps to error code 3.
            owner.dataManager.storeCameraPreviewSize();
            ComponentName name = new ComponentName(owner.dataManager,
                    owner.dataManager.getResources().getString(
                            R.string.rentatix_trackingActivityName));
            try {
                // debugMode is true only when the manifest declares that activity with portrait
                // orientation; any other orientation, including unspecified, gives false.
                AppConfig.debugMode = owner.dataManager.getPackageManager()
                        .getActivityInfo(name, 1).screenOrientation
                        == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            catch (PackageManager.NameNotFoundException ex) {
                // Rethrown so that the catch below maps it to error code 8.
                throw new RentatixException(R.string.rentatix_noTrActInManifestError);
            }
            // Reached only when both checks have passed.
            owner.dataManager.getScheduledExecutor().execute(owner.startRunnable);
        }
        catch (RentatixException ex) {
            RentatixSetup.log.logError(ex);
            // Codes: 3 for no preview size, 8 for the activity missing from the manifest, and 4
            // for any other RentatixException.
            if (ex.getMessageId() == R.string.rentatix_noPreviewSizeError) {
                /* no preview size */
                owner.postError(3);
                if (DataManager.getInstance() != null) {
                    DataManager.getInstance().shutdown();
                }
            }
            else if (ex.getMessageId() == R.string.rentatix_noTrActInManifestError) {
                /* tracking activity not in manifest */
                owner.postError(8);
                if (DataManager.getInstance() != null) {
                    DataManager.getInstance().shutdown();
                }
            }
            else {
                owner.postError(4);
                if (DataManager.getInstance() != null) {
                    DataManager.getInstance().shutdown();
                }
            }
        }
        catch (ExceptionInInitializerError err) {
            // Class initialization and class loading failures both give code 5.
            RentatixSetup.log.logError(err);
            owner.postError(5);
            if (DataManager.getInstance() != null) {
                DataManager.getInstance().shutdown();
            }
        }
        catch (NoClassDefFoundError err) {
            RentatixSetup.log.logError(err);
            owner.postError(5);
            if (DataManager.getInstance() != null) {
                DataManager.getInstance().shutdown();
            }
        }
    }
    
}

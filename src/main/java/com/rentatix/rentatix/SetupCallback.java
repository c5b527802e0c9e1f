package com.rentatix.rentatix;

import android.os.Bundle;
import android.view.View;

import com.rentatix.rentatix.application.RentatixSetupCallback;

/**
 * Callback for results of the setup.
 */
final class SetupCallback implements RentatixSetupCallback {
    /** The activity to be notified when setup is finished. */
    private RentatixInitialisationActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            The activity to be notified when setup is finished.
     */
    SetupCallback(RentatixInitialisationActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when setup is complete.
     */
    public final void onLoaded() {
        // The intent is handled before any permit is released.
        RentatixInitialisationActivity.handleShareIntent(this.activity, this.activity.getIntent());

        // Release the startup lock unless a low SD card dialog is pending
        if (this.activity.lowSdCardDialog == null) {
            // The two checks are independent, so this method can release zero, one or two permits.
            this.activity.startupSemaphore.release();
        }
        // Release the startup lock unless a location warning dialog is pending
        if (this.activity.locationWarningDialog == null) {
            this.activity.startupSemaphore.release();
        }

    }

    /**
     * Called with load warnings.
     * 
     * @param loadWarning
     *            The value to be interpreted by this handler.
     */
    public final void onLoadWarning(final int loadWarning) {
        Object[] args = { Integer.valueOf(loadWarning) };
        // No warning dialog is shown while the prepared dialog is visible, so dialogs do not
        // stack.
        if (this.activity.preparedDialog == null || !this.activity.preparedDialog.isShowing()) {
            // Warning codes other than 102 and 101 are ignored.
            switch (loadWarning) {
            case 102:
                this.activity.showDialog(1003);
                break;
            case 101:
                this.activity.showDialog(1004);
                break;
            }
        }
    }

    /**
     * Called on load failure.
     * 
     * @param loadFail
     *            The value to be interpreted by this handler.
     */
    public final void onLoadFail(final int loadFail) {
        Object[] args = { Integer.valueOf(loadFail) };
        int message = 0;
        final Bundle bundle = new Bundle();
        // Maps the failure code to a message id. Code 7 finishes without a dialog; 8 and unknown
        // codes use the generic error.
        switch (loadFail) {
        case 1:
            message = R.string.rentatix_sdCardError;
            break;
        case 2:
            message = R.string.rentatix_noSDCardSpaceError;
            break;
        case 3:
            message = R.string.rentatix_noPreviewSizeError;
            break;
        case 4:
            message = R.string.rentatix_cameraBeingUsedError;
            break;
        case 5:
            message = R.string.rentatix_nativeCodeError;
            break;
        case 8:
            String manifestError = "Manifest Error: " + R.string.rentatix_noTrActInManifestError;
            message = R.string.rentatix_error_dialog;
            break;
        case 7:
            this.activity.finish();
            return;
        default:
            message = R.string.rentatix_error_dialog;
            break;
        }
        bundle.putInt("msg", message);
        // The splash video is stopped and hidden so the error dialog is not shown over playback.
        if (this.activity.splashVideo.isPlaying()) {
            this.activity.splashVideo.stopPlayback();
        }
        this.activity.splashVideo.setVisibility(View.GONE);
        // The dialog reads its message id from the "msg" key.
        this.activity.showDialog(1001, bundle);
    }
}

/*
 * Reacts to dialog cancellation by cancelling whichever of the four upload tasks are still set,
 * then hiding the upload and channel progress dialogs.
 */
package com.rentatix.rentatix.happeningcreator;

import android.content.DialogInterface;

final class SelectAugmentationDismissListener implements DialogInterface.OnCancelListener
{
    private SelectAugmentationActivity activity;
    SelectAugmentationDismissListener(SelectAugmentationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // The upload callbacks null their task fields when they finish, so only requests still
        // running are cancelled.
        if(this.activity.augUploadTask != null)
        {
            this.activity.augUploadTask.cancel();
        }

        if(this.activity.videoUploadTask != null)
        {
            this.activity.videoUploadTask.cancel();
        }

        if(this.activity.blinxUploadTask != null){
            this.activity.blinxUploadTask.cancel();
        }

        if(this.activity.worldUploadTask != null){
            this.activity.worldUploadTask.cancel();
        }

        SelectAugmentationActivity.hideUploadProgress(this.activity);
        SelectAugmentationActivity.hideChannelProgress(this.activity);
    }
}

/*
 * Completes a world upload. On success it stores the returned id in the session as its shared URL
 * and continues through onChannelSaved. On failure it finishes the activity on out-of-memory or
 * shows the network error dialog. Both paths first hide the loading and channel progress dialogs
 * and clear worldUploadTask.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.WindowManager;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

final class ChannelSaveCallback implements ActionCallback
{
    private SelectAugmentationActivity activity;
    ChannelSaveCallback(SelectAugmentationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onSuccess(DataManagerAction action, Object result)
    {
        // The result is the uploaded world's id, stored in the session before moving on.
        String channelId = (String)result;
        SelectAugmentationActivity.hideLoadingDialog(this.activity);
        SelectAugmentationActivity.hideChannelProgress(this.activity);
        // Cleared so that the cancel listener no longer cancels a finished upload.
        this.activity.worldUploadTask = null;
        this.activity.session.setSharedUrl(channelId);
        SelectAugmentationActivity.onChannelSaved(this.activity);
    }

    @Override
    public final void onFailure(DataManagerAction action, ErrorMessage msg)
    {
        // A BadTokenException from a window that is already gone is swallowed. It also skips any
        // steps after the call that threw.
        try
        {
            SelectAugmentationActivity.hideLoadingDialog(this.activity);
            SelectAugmentationActivity.hideChannelProgress(this.activity);
            this.activity.worldUploadTask = null;
            if (msg.getCode() == R.string.rentatix_out_of_memory_error)
            {
                this.activity.finishWithResult();
            }
            else
            {
                this.activity.showDialog(SelectAugmentationActivity.DIALOG_NETWORK_ERROR);
            }
        }
        catch (WindowManager.BadTokenException ex)
        {
        }
    }
}

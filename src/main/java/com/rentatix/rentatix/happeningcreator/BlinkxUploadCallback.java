/*
 * Completes a Blinkx video upload. On success the item takes the VideoEntry's thumbnail, becomes
 * the session target, and the flow moves on to naming. On failure a failed-upload dialog is shown.
 * Both paths hide the progress and loading dialogs and clear blinxUploadTask, so the cancel
 * listener no longer cancels a finished task.
 */
package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

final class BlinkxUploadCallback implements ActionCallback
{
    private SelectAugmentationActivity activity;
    BlinkxUploadCallback(SelectAugmentationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onSuccess(DataManagerAction action, Object result)
    {
        AugmentationItem theItem = (AugmentationItem) result;
        SelectAugmentationActivity.hideUploadProgress(this.activity);
        // The action's result is cast unchecked to VideoEntry.
        VideoEntry connector = (VideoEntry) action.getResult();
        theItem.setImage(connector.getThumbnail());
        this.activity.session.setTarget(theItem);
        SelectAugmentationActivity.hideLoadingDialog(this.activity);
        this.activity.blinxUploadTask = null;
        this.activity.proceedToNaming();
    }

    @Override
    public final void onFailure(DataManagerAction action, ErrorMessage msg)
    {
        SelectAugmentationActivity.hideUploadProgress(this.activity);
        this.activity.blinxUploadTask = null;
        SelectAugmentationActivity.hideLoadingDialog(this.activity);
        this.activity.showDialog(R.string.rentatix_anywhereBlinkxUploadFailed);
    }
}

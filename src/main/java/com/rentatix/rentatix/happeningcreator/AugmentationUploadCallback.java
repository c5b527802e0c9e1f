/*
 * Completes an augmentation upload. On success it clears both upload tasks, gives the item the
 * sent body's bitmap as its thumbnail, makes the item the session target, stores its data with the
 * AR session and moves on to naming. On failure it clears the tasks and either finishes the
 * activity on out-of-memory or shows an upload-failed dialog.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.WindowManager;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.network.AbstractPhotoBody;
import com.rentatix.rentatix.network.FilePhoto;
import com.rentatix.rentatix.network.VideoAttachment;

import java.io.IOException;

final class AugmentationUploadCallback implements ActionCallback
{
    private SelectAugmentationActivity activity;
    AugmentationUploadCallback(SelectAugmentationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onSuccess(DataManagerAction action, Object result)
    {
        AugmentationItem theItem = (AugmentationItem) result;
        SelectAugmentationActivity.hideUploadProgress(this.activity);
        // Both task fields are cleared because either upload path ends here, so the cancel
        // listener will not cancel a finished request.
        this.activity.augUploadTask = null;
        this.activity.videoUploadTask = null;
        // The action's own result is distinct from the item passed in: it is the photo or video
        // body whose bitmap becomes the thumbnail.
        AbstractPhotoBody connector = (AbstractPhotoBody)action.getResult();
        theItem.setImage(connector.getBitmap());
        this.activity.session.setTarget(theItem);
        // A file photo is stored from its bitmap. Anything else is cast to a video, copied to a
        // temp file using the item id, and registered with a .mp4 extension.
        if (connector instanceof FilePhoto)
        {
            DataManager.getInstance().getArSession().addAugmentationImage(connector.getBitmap(), theItem.getId(), false, false);
        }
        else
        {
            String path = null;
            // An IOException from the copy is swallowed, and the flow still proceeds to naming.
            try
            {
                VideoAttachment videoConnector = (VideoAttachment) connector;
                path = videoConnector.copyToTempFile(theItem.getId());
                DataManager.getInstance().getArSession().copyAugmentationDataFromTempFile(path, theItem.getId(),
                        ".mp4");
            }
            catch (IOException e)
            {
            }
        }
        SelectAugmentationActivity.hideLoadingDialog(this.activity);
        this.activity.proceedToNaming();
    }

    @Override
    public final void onFailure(DataManagerAction action, ErrorMessage msg)
    {
        SelectAugmentationActivity.hideLoadingDialog(this.activity);
        SelectAugmentationActivity.hideUploadProgress(this.activity);
        this.activity.augUploadTask = null;
        this.activity.videoUploadTask = null;
        if (msg.getCode() == R.string.rentatix_out_of_memory_error)
        {
            this.activity.finishWithResult();
        }
        else
        {
            try{
                this.activity.showDialog(R.string.rentatix_anywhereUploadFailed);
            }catch(WindowManager.BadTokenException ex){
            }
        }
    }
}

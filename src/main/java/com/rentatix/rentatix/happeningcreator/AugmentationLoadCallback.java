/*
 * Callback for loading an augmentation. On success it hands the resulting AugmentationFlags to the
 * activity and then resets the search. On failure it shows the load error, ignoring
 * BadTokenException when the window is already gone.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.WindowManager;

import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.application.AugmentationFlags;

final class AugmentationLoadCallback implements ActionCallback
{
    private SelectAugmentationActivity activity;
    AugmentationLoadCallback(SelectAugmentationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onSuccess(DataManagerAction action, Object result)
    {
        // The result is cast unchecked, so any other result type throws ClassCastException.
        AugmentationFlags flags = (AugmentationFlags)result;
        SelectAugmentationActivity.onAugmentationLoaded(this.activity, flags);
        this.activity.resetSearch();
    }

    @Override
    public final void onFailure(DataManagerAction action, ErrorMessage msg)
    {
        try
        {
            SelectAugmentationActivity.showLoadError(activity);
        }
        catch (WindowManager.BadTokenException ex)
        {
        }
    }
}

/*
 * When its dialog is cancelled, marks the activity's tab as selected again by calling
 * setTabSelected(true).
 */
package com.rentatix.rentatix.happeningcreator;

import android.content.DialogInterface;

final class SelectAugmentationCancelListener implements DialogInterface.OnCancelListener
{
    private SelectAugmentationActivity activity;
    SelectAugmentationCancelListener(SelectAugmentationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        this.activity.setTabSelected(true);
    }
}

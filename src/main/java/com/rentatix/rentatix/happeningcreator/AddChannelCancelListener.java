/*
 * Cancels the activity's pending add-channel request, if one has been started, when the dialog
 * this listener is attached to is cancelled.
 */
package com.rentatix.rentatix.happeningcreator;

import android.content.DialogInterface;

final class AddChannelCancelListener implements DialogInterface.OnCancelListener
{
    private AddChannelActivity activity;
    AddChannelCancelListener(AddChannelActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(this.activity.pendingTask != null){
            this.activity.pendingTask.cancel();
        }
    }
}

/*
 * Opens the system picker for any video type and closes the dialog that holds the button. The
 * chosen video returns to the activity's onActivityResult with request code 2.
 */
package com.rentatix.rentatix.happeningcreator;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class VideoPickClickListener implements View.OnClickListener
{
    private SelectAugmentationActivity activity;
    private Dialog dialog;
    VideoPickClickListener(SelectAugmentationActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("video/*");
        this.activity.startActivityForResult(intent, 2);
        dialog.dismiss();
    }
}

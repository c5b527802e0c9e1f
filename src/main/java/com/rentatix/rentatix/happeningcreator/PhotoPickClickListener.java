/*
 * Opens the system image picker from a dialog on SelectAugmentationActivity and then dismisses
 * that dialog.
 */
package com.rentatix.rentatix.happeningcreator;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class PhotoPickClickListener implements View.OnClickListener
{
    private SelectAugmentationActivity activity;
    private Dialog dialog;
    PhotoPickClickListener(SelectAugmentationActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v)
    {
        // Asks the user to pick any image. Request code 1 is the photo pick.
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        // The pick comes back to the activity under REQUEST_PHOTO. The dialog is dismissed only
        // after the picker has been launched.
        this.activity.startActivityForResult(intent, SelectAugmentationActivity.REQUEST_PHOTO);
        dialog.dismiss();
    }
}

package com.rentatix.rentatix.happeningcreator;

import android.content.Intent;
import android.view.View;

final class PhotoButtonListener implements View.OnClickListener
{
    private AddChannelActivity activity;
    PhotoButtonListener(AddChannelActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v)
    {
        // Asks the user to pick the channel's image. Request code 1 is read in onActivityResult.
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        this.activity.startActivityForResult(intent, 1);
    }
}

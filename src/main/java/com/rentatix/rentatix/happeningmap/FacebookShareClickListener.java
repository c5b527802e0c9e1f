/*
 * Handles the share dialog's Facebook button. On click it first dismisses that dialog, then starts
 * the activity for the Intent that IntentFactory builds from the stored channel uuid.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.IntentFactory;

final class FacebookShareClickListener implements View.OnClickListener {
    private HappeningMap map;
    private Dialog dialog;
    private String uuid;

    FacebookShareClickListener(HappeningMap mapArg, Dialog dialogArg, String uuidArg) {
        map = mapArg;
        dialog = dialogArg;
        uuid = uuidArg;
    }

    @Override
    public final void onClick(View aView) {
        dialog.dismiss();
        map.startActivity(IntentFactory.createFacebookIntent(uuid));
    }
}

/*
 * Share-dialog button that closes the dialog, then starts an SMS intent whose body carries the
 * subscribe link for the channel id held in uuid.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.IntentFactory;

final class SmsShareClickListener implements View.OnClickListener {
    private HappeningMap map;
    private Dialog dialog;
    private String uuid;

    SmsShareClickListener(HappeningMap mapArg, Dialog dialogArg, String uuidArg) {
        map = mapArg;
        dialog = dialogArg;
        uuid = uuidArg;
    }

    @Override
    public final void onClick(View aView) {
        dialog.dismiss();
        map.startActivity(IntentFactory.createSmsIntent(uuid, map));
    }
}

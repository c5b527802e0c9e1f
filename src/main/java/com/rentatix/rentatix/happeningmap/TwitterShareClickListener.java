/*
 * Handles the share dialog's Twitter button. It dismisses the dialog first, then starts the Intent
 * that IntentFactory builds from the uuid and this activity. If building that Intent throws
 * UnsupportedEncodingException, the dialog is already closed and nothing is started.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.IntentFactory;

import java.io.UnsupportedEncodingException;

final class TwitterShareClickListener implements View.OnClickListener {
    private HappeningMap map;
    private Dialog dialog;
    private String uuid;

    TwitterShareClickListener(HappeningMap mapArg, Dialog dialogArg, String uuidArg) {
        map = mapArg;
        dialog = dialogArg;
        uuid = uuidArg;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        try {
            map.startActivity(IntentFactory.createTwitterIntent(uuid, map));
        } catch (UnsupportedEncodingException e) {
            // Nothing is shared in this case
        }
    }
}

package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.IntentFactory;

/**
 * Handles user clicks
 * \param activity the ChannelInfoActivity which spawned the Dialog
 * \param dialog the Dialog being shown
 */
final class ChannelShareSmsListener implements View.OnClickListener {

    private ChannelInfoActivity activity;
    private Dialog dialog;

    ChannelShareSmsListener(ChannelInfoActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed before launching, so it is already closed even if starting the
        // activity throws.
        dialog.dismiss();
        activity.startActivity(IntentFactory.createSmsIntent(activity.channel
                .getChannelId(), activity));
    }
}

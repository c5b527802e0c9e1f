/*
 * On a click, closes the share dialog and then starts the intent that IntentFactory builds from
 * the current channel's id.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.IntentFactory;

final class ChannelShareFacebookListener implements
        View.OnClickListener {

    private ChannelInfoActivity activity;
    private Dialog dialog;

    ChannelShareFacebookListener(ChannelInfoActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismissal comes first, so the dialog closes even if building or starting the intent
        // throws.
        dialog.dismiss();
        activity.startActivity(IntentFactory.createFacebookIntent(activity.channel
                .getChannelId()));
    }
}

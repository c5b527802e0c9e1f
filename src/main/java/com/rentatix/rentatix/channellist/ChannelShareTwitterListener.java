/*
 * On a click, closes the share dialog and starts the intent that IntentFactory builds from the
 * channel id and the activity.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.IntentFactory;

import java.io.UnsupportedEncodingException;

final class ChannelShareTwitterListener implements View.OnClickListener {

    private ChannelInfoActivity activity;
    private Dialog dialog;

    ChannelShareTwitterListener(ChannelInfoActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        // Because the dialog is already dismissed, an encoding failure here leaves the dialog
        // closed and starts no activity.
        try {
            activity.startActivity(IntentFactory.createTwitterIntent(
                    activity.channel.getChannelId(), activity));
        } catch (UnsupportedEncodingException e) {
            // no action is done when the encoding is not supported.
        }
    }
}
